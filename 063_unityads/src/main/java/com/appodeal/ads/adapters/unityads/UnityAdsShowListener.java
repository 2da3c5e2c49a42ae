/*
 * Relays Unity Ads show events for one fullscreen ad to the shared callback used by the
 * interstitial and rewarded adapters; each show call creates a new instance.
 */
package com.appodeal.ads.adapters.unityads;

import com.appodeal.ads.ShowError;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public final class UnityAdsShowListener implements IUnityAdsShowListener {

    public final UnifiedFullscreenAdCallback callback;

    public UnityAdsShowListener(UnifiedFullscreenAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onUnityAdsShowFailure(
            String placementId,
            UnityAds.UnityAdsShowError error,
            String message
    ) {
        callback.printError(message, error);
        // The ordinal of the SDK error serves as the numeric code that is carried with the
        // message.
        callback.onAdShowFailed(new ShowError.NetworkShowError.ErrorOnCallback(message, error.ordinal()));
    }

    @Override
    public void onUnityAdsShowStart(String placementId) {
        callback.onAdShown();
    }

    @Override
    public void onUnityAdsShowClick(String placementId) {
        callback.onAdClicked();
    }

    @Override
    public void onUnityAdsShowComplete(
            String placementId,
            UnityAds.UnityAdsShowCompletionState state
    ) {
        // Only a COMPLETED state reports onAdFinished, while every completion state, such as a
        // skip, still reports onAdClosed, so a finish always comes before the close.
        if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
            callback.onAdFinished();
        }
        callback.onAdClosed();
    }
}
