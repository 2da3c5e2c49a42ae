/*
 * Forwards Flurry interstitial events to the mediation callback one to one: fetch becomes loaded,
 * display becomes shown, close becomes closed and click becomes clicked. Errors go through
 * FlurryNetwork's shared error mapping.
 */
package com.appodeal.ads.adapters.flurry.interstitial;

import com.appodeal.ads.adapters.flurry.FlurryNetwork;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;

class FlurryInterstitialListener implements FlurryAdInterstitialListener {
    private final UnifiedInterstitialCallback callback;

    FlurryInterstitialListener(UnifiedInterstitialCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFetched(FlurryAdInterstitial flurryAdInterstitial) {
        callback.onAdLoaded();
    }

    /**
     * Rendering, app exit and video completion are ignored here, so no finished event ever reaches
     * the callback for interstitials.
     */
    @Override
    public void onRendered(FlurryAdInterstitial flurryAdInterstitial) {

    }

    @Override
    public void onError(FlurryAdInterstitial flurryAdInterstitial, FlurryAdErrorType flurryAdErrorType, int errorCode) {
        // Turns the Flurry error type and code into a callback failure, using the same mapping the
        // rewarded listener calls.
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

    }
}
