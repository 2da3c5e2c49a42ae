/*
 * Turns the Unity Ads load result for a fullscreen placement into calls on the shared fullscreen
 * callback. A success goes straight to onAdLoaded. A failure is first logged, then mapped to a
 * LoadingError and passed to onAdLoadFailed. The interstitial and rewarded adapters each build a
 * new instance on every load call.
 */
package com.appodeal.ads.adapters.unityads;

import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

public final class UnityAdsLoadListener implements IUnityAdsLoadListener {

    /**
     * Receives every load result; the interstitial and rewarded adapters pass their own callback
     * subtypes here.
     */
    public final UnifiedFullscreenAdCallback callback;

    public UnityAdsLoadListener(UnifiedFullscreenAdCallback callback) {
        this.callback = callback;
    }

    @Override // com.unity3d.ads.IUnityAdsLoadListener
    public void onUnityAdsAdLoaded(String placementId) {
        this.callback.onAdLoaded();
    }

    @Override // com.unity3d.ads.IUnityAdsLoadListener
    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
        LoadingError loadingError;
        // Logged before mapping so the raw message and error are kept even when no LoadingError
        // matches.
        this.callback.printError(message, error);
        // A null error, or a constant not listed below, leaves loadingError null, and
        // onAdLoadFailed is still called with it. For example, INITIALIZE_FAILED is reported as
        // RequestVerificationFailed and NO_FILL as NoFill.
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
                default:
                    loadingError = null;
                    break;
            }
        } else {
            loadingError = null;
        }
        this.callback.onAdLoadFailed(loadingError);
    }
}
