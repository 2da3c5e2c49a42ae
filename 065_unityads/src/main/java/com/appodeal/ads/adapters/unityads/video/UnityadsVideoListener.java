/*
 * Maps one video placement's SDK events onto a UnifiedVideoCallback. Two flags, never reset here,
 * stop load and show from being reported twice. They also suppress show failure before a load, and
 * finish, close and click before a start.
 */
package com.appodeal.ads.adapters.unityads.video;

import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.unityads.ExternalUnityAdsListener;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.unity3d.ads.UnityAds;

class UnityadsVideoListener extends ExternalUnityAdsListener {

    private UnifiedVideoCallback callback;

    /**
     * Set on the first load success, so later ready reports do not call onAdLoaded again.
     */
    @VisibleForTesting
    boolean isLoaded;
    @VisibleForTesting
    boolean isShown;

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
    public void onLoadFailed(LoadingError loadingError) {
        if (loadingError != null) {
            callback.printError(loadingError.toString(), loadingError.getCode());
        }
        callback.onAdLoadFailed(loadingError);
    }

    @Override
    public void onShowFailed() {
        // A show error that arrives before any load success is ignored.
        if (isLoaded) {
            callback.onAdShowFailed();
        }
    }

    @Override
    public void onUnityAdsStart(String s) {
        super.onUnityAdsStart(s);
        if (!isShown) {
            isShown = true;
            callback.onAdShown();
        }
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        super.onUnityAdsFinish(s, finishState);
        // A finish without a prior start reports nothing.
        if (!isShown) {
            return;
        }
        // Only a COMPLETED finish reports onAdFinished. A skipped or errored finish still reports
        // onAdClosed.
        if (finishState == UnityAds.FinishState.COMPLETED) {
            callback.onAdFinished();
        }
        callback.onAdClosed();
    }

    @Override
    public void onUnityAdsClick(String s) {
        if (!isShown) {
            return;
        }
        callback.onAdClicked();
    }

}
