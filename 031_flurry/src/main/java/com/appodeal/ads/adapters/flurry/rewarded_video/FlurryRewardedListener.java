/*
 * Relays Flurry full-screen ad events to the rewarded callback: fetch becomes loaded, display
 * becomes shown, close becomes closed and click becomes clicked. Errors go through FlurryNetwork's
 * shared mapping, and video completion becomes finished.
 */
package com.appodeal.ads.adapters.flurry.rewarded_video;

import com.appodeal.ads.adapters.flurry.FlurryNetwork;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;

class FlurryRewardedListener implements FlurryAdInterstitialListener {
    private final UnifiedRewardedCallback callback;

    FlurryRewardedListener(UnifiedRewardedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFetched(FlurryAdInterstitial flurryAdInterstitial) {
        callback.onAdLoaded();
    }

    /**
     * Rendering and app exit carry no callback event.
     */
    @Override
    public void onRendered(FlurryAdInterstitial flurryAdInterstitial) {

    }

    @Override
    public void onError(FlurryAdInterstitial flurryAdInterstitial, FlurryAdErrorType flurryAdErrorType, int errorCode) {
        FlurryNetwork.processFlurryAdErrorType(callback, flurryAdErrorType, errorCode);
    }

    @Override
    public void onDisplay(FlurryAdInterstitial flurryAdInterstitial) {
        callback.onAdShown();
    }

    @Override
    public void onClose(FlurryAdInterstitial flurryAdInterstitial) {
        callback.onAdClosed();
    }

    @Override
    public void onAppExit(FlurryAdInterstitial flurryAdInterstitial) {

    }

    @Override
    public void onClicked(FlurryAdInterstitial flurryAdInterstitial) {
        callback.onAdClicked();
    }

    @Override
    public void onVideoCompleted(FlurryAdInterstitial flurryAdInterstitial) {
        // Completing the video reports the ad as finished, which the interstitial listener never
        // does; this is the only behaviour that separates the two listeners.
        callback.onAdFinished();
    }
}
