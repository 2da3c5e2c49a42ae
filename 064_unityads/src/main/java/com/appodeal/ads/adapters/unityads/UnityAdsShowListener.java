/*
 * Relays Unity Ads show events for a fullscreen ad to the shared fullscreen callback. Start
 * becomes onAdShown and a click becomes onAdClicked. A failure is logged and reported as a network
 * show error, and completion closes the ad. The interstitial and rewarded adapters create a new
 * instance for each show call.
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

    @Override // com.unity3d.ads.IUnityAdsShowListener
    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
        this.callback.printError(message, error);
        // The SDK error is carried as its enum ordinal, so the reported code follows the order of
        // constants in UnityAdsShowError.
        this.callback.onAdShowFailed(new ShowError.NetworkShowError.ErrorOnCallback(message, error.ordinal()));
    }

    @Override // com.unity3d.ads.IUnityAdsShowListener
    public void onUnityAdsShowStart(String placementId) {
        this.callback.onAdShown();
    }

    @Override // com.unity3d.ads.IUnityAdsShowListener
    public void onUnityAdsShowClick(String placementId) {
        this.callback.onAdClicked();
    }

    @Override // com.unity3d.ads.IUnityAdsShowListener
    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
        // Only COMPLETED counts as finished; any other completion state still reaches onAdClosed
        // but skips onAdFinished. When both are called, onAdFinished comes first.
        if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
            this.callback.onAdFinished();
        }
        this.callback.onAdClosed();
    }
}
