/*
 * Turns SDK request and fullscreen events into UnifiedInterstitialCallback calls, holding no state
 * but the callback from FyberInterstitial.load. A load failure logs the raw error code, then
 * reports it as mapped by FyberNetwork.mapError. A display error is logged and reported as a show
 * failure. External-app and internal-browser events are accepted but make no callback.
 */
package com.appodeal.ads.adapters.fyber.interstitial;

import android.support.annotation.NonNull;

import com.appodeal.ads.adapters.fyber.FyberNetwork;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;

class FyberInterstitialListener implements InneractiveAdSpot.RequestListener, InneractiveFullscreenAdEventsListener {

    @NonNull
    private final UnifiedInterstitialCallback callback;

    FyberInterstitialListener(@NonNull UnifiedInterstitialCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
        // Fires when the request succeeds; FyberInterstitial.show goes ahead only when the spot
        // then reports ready.
        callback.onAdLoaded();
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
        // The SDK's own code is logged by name first, then mapError turns it into the unified
        // load-failure reason.
        callback.printError(inneractiveErrorCode.toString(), null);
        callback.onAdLoadFailed(FyberNetwork.mapError(inneractiveErrorCode));
    }

    @Override
    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
        // The impression, not the open, is what counts as shown.
        callback.onAdShown();
    }

    @Override
    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
        callback.onAdClicked();
    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {}

    @Override
    public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
        callback.printError("Display error", adDisplayError);
        // A display error after show ends the same way as show finding no ready spot: a show
        // failure.
        callback.onAdShowFailed();
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {}

    @Override
    public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
        // Dismissal is the only event that leads to onAdClosed.
        callback.onAdClosed();
    }
}
