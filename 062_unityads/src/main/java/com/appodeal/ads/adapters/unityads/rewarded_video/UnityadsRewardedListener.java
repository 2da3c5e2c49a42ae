/*
 * Maps Unity Ads SDK events for one placement onto unified rewarded callbacks, gated by two flags.
 * isLoaded lets onAdLoaded fire just once and lets show failures through only after a load.
 * isShown lets onAdShown fire just once and drops finish and click events until a start has been
 * seen. The placement id is handed to the ExternalUnityAdsListener superclass.
 */
package com.appodeal.ads.adapters.unityads.rewarded_video;

import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.unityads.ExternalUnityAdsListener;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.unity3d.ads.UnityAds;

class UnityadsRewardedListener extends ExternalUnityAdsListener {

    /**
     * Set on the first load success and never cleared, so repeat successes are ignored.
     */
    @VisibleForTesting
    boolean isLoaded;
    @VisibleForTesting
    boolean isShown;

    private UnifiedRewardedCallback callback;

    UnityadsRewardedListener(String placementId, UnifiedRewardedCallback callback) {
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
        // A null error skips logging but is still passed on to onAdLoadFailed.
        if (error != null) {
            callback.printError(error.toString(), error.getCode());
        }
        callback.onAdLoadFailed(error);
    }

    @Override
    public void onShowFailed() {
        // A show failure before any load success is dropped.
        if (isLoaded) {
            callback.onAdShowFailed();
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        // The superclass runs first, before the shown flag is checked.
        super.onUnityAdsStart(placementId);

        if (!isShown) {
            isShown = true;
            callback.onAdShown();
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        super.onUnityAdsFinish(placementId, result);

        // A finish with no start seen reports neither finished nor closed.
        if (!isShown) {
            return;
        }

        // Only a COMPLETED finish reports onAdFinished; every finish after a start closes the ad.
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
