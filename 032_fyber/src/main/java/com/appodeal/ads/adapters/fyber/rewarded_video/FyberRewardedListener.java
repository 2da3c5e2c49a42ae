/*
 * Passes ad request, fullscreen display and video playback events on to UnifiedRewardedCallback,
 * holding no state but the callback from FyberRewarded.load. A load failure logs the raw code,
 * then reports the code as mapped by FyberNetwork.mapError. A display error is logged and reported
 * as a show failure. Video completion becomes onAdFinished. Progress, player-error, external-app
 * and internal-browser events make no callback.
 */
package com.appodeal.ads.adapters.fyber.rewarded_video;

import android.support.annotation.NonNull;

import com.appodeal.ads.adapters.fyber.FyberNetwork;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.VideoContentListener;

class FyberRewardedListener implements InneractiveAdSpot.RequestListener, InneractiveFullscreenAdEventsListener, VideoContentListener {

    @NonNull
    private final UnifiedRewardedCallback callback;

    FyberRewardedListener(@NonNull UnifiedRewardedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
        // FyberRewarded.show goes ahead only when the spot then reports ready.
        callback.onAdLoaded();
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
        // The SDK's own code is logged by name before it is turned into the unified load-failure
        // reason.
        callback.printError(inneractiveErrorCode.toString(), null);
        callback.onAdLoadFailed(FyberNetwork.mapError(inneractiveErrorCode));
    }

    @Override
    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
        // The impression is what counts as shown.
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
        // Ends the same way as show finding no ready spot.
        callback.onAdShowFailed();
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {}

    @Override
    public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
        // onAdFinished comes only from onCompleted, so a close on its own does not signal a
        // finished video.
        callback.onAdClosed();
    }

    @Override
    public void onProgress(int totalDuration, int position) {}

    @Override
    public void onCompleted() {
        // This is the only path to onAdFinished; it depends on the listener being registered on
        // the video content controller in load.
        callback.onAdFinished();
    }

    @Override
    public void onPlayerError() {}
}
