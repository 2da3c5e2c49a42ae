/*
 * Turns each Flurry interstitial event into the matching unified video callback call. Errors go to
 * FlurryNetwork along with the callback, and the render and app-exit events trigger nothing.
 */
package com.appodeal.ads.adapters.flurry.video;

import com.appodeal.ads.adapters.flurry.FlurryNetwork;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;

class FlurryVideoListener implements FlurryAdInterstitialListener {

    /**
     * Supplied by FlurryVideo.load, so every event here reports to the same callback that
     * requested the ad.
     */
    private final UnifiedVideoCallback callback;

    FlurryVideoListener(UnifiedVideoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFetched(FlurryAdInterstitial flurryAdInterstitial) {
        callback.onAdLoaded();
    }

    @Override
    public void onError(FlurryAdInterstitial flurryAdInterstitial, FlurryAdErrorType flurryAdErrorType, int errorCode) {
        // The error type, the code and the callback are handed to FlurryNetwork, which makes the
        // callback call for the failure.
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
    public void onClicked(FlurryAdInterstitial flurryAdInterstitial) {
        callback.onAdClicked();
    }

    /**
     * Rendering triggers no callback; onDisplay is what reports the ad as shown.
     */
    @Override
    public void onRendered(FlurryAdInterstitial flurryAdInterstitial) {

    }

    @Override
    public void onAppExit(FlurryAdInterstitial flurryAdInterstitial) {

    }

    @Override
    public void onVideoCompleted(FlurryAdInterstitial flurryAdInterstitial) {
        // Video completion maps to onAdFinished, which is kept separate from the close event.
        callback.onAdFinished();
    }
}
