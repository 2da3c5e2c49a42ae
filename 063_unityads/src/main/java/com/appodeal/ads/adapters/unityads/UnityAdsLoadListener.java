/*
 * Translates Unity Ads load outcomes into calls on the shared fullscreen callback, which lets both
 * the interstitial and rewarded adapters pass it to UnityAds.load. A success reports onAdLoaded. A
 * failure first logs the SDK message and error, then maps the SDK error to a LoadingError before
 * reporting the failure.
 */
package com.appodeal.ads.adapters.unityads;

import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

public final class UnityAdsLoadListener implements IUnityAdsLoadListener {

    public final UnifiedFullscreenAdCallback callback;

    public UnityAdsLoadListener(UnifiedFullscreenAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onUnityAdsAdLoaded(String placementId) {
        callback.onAdLoaded();
    }

    @Override
    public void onUnityAdsFailedToLoad(
            String placementId,
            UnityAds.UnityAdsLoadError error,
            String message
    ) {
        callback.printError(message, error);
        // Starts as null, so a null error, or one not listed below, reaches onAdLoadFailed as
        // null; for example, NO_FILL becomes LoadingError.NoFill.
        LoadingError loadingError = null;
        if (error != null) {
            switch (error) {
                case INVALID_ARGUMENT:
                    loadingError = LoadingError.IncorrectAdunit;
                    break;
                case TIMEOUT:
                    loadingError = LoadingError.TimeoutError;
                    break;
                case INITIALIZE_FAILED:
                    loadingError = LoadingError.RequestVerificationFailed;
                    break;
                case NO_FILL:
                    loadingError = LoadingError.NoFill;
                    break;
                case INTERNAL_ERROR:
                    loadingError = LoadingError.InternalError;
                    break;
            }
        }
        callback.onAdLoadFailed(loadingError);
    }
}
