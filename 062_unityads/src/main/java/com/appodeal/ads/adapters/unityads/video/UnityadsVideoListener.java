/*
 * Converts Unity Ads SDK events for one placement into unified video callback calls. Two flags
 * control which calls happen. isLoaded makes onAdLoaded one-shot and lets a show failure through
 * only after loading. isShown makes onAdShown one-shot and blocks finish and click reports until
 * playback has started. The placement id is passed to the ExternalUnityAdsListener superclass.
 */
package com.appodeal.ads.adapters.unityads.video;

import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.unityads.ExternalUnityAdsListener;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.unity3d.ads.UnityAds;

class UnityadsVideoListener extends ExternalUnityAdsListener {


    /**
     * Once true it stays true, so later load successes do not call onAdLoaded again.
     */
    @VisibleForTesting
    boolean isLoaded;
    @VisibleForTesting
    boolean isShown;

    private UnifiedVideoCallback callback;

    UnityadsVideoListener(String placementId, UnifiedVideoCallback callback) {
        super(placementId);
        this.callback = callback;
    }

    @Override
    public void onLoadSuccess() {
        if (!isLoaded) {
            isLoaded = true;
            callback.onAdLoaded();
        }
    }

    @Override
    public void onLoadFailed(LoadingError error) {
        // Logging happens only for a non-null error; onAdLoadFailed is called either way.
        if (error != null) {
            callback.printError(error.toString(), error.getCode());
        }
        callback.onAdLoadFailed(error);
    }

    @Override
    public void onShowFailed() {
        // Show failures that arrive before a load are not forwarded.
        if (isLoaded) {
            callback.onAdShowFailed();
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        super.onUnityAdsStart(placementId);

        if (!isShown) {
            isShown = true;
            callback.onAdShown();
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        super.onUnityAdsFinish(placementId, result);

        // Ignores finishes that were not preceded by a start.
        if (!isShown) {
            return;
        }

        // onAdFinished needs the COMPLETED state, while onAdClosed follows any finish once the ad
        // was shown.
        if (result == UnityAds.FinishState.COMPLETED) {
            callback.onAdFinished();
        }
        callback.onAdClosed();
    }

    @Override
    public void onUnityAdsClick(String placementId) {
        if (!isShown) {
            return;
        }

        callback.onAdClicked();
    }
}
