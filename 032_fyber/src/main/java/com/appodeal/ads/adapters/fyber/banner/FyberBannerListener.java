/*
 * Bridges Inneractive request and banner view events to the framework's banner callback. A
 * successful request asks FyberBanner for the bound view and reports it with the dp height chosen
 * at load. A failed request is logged and mapped through FyberNetwork.mapError, clicks and display
 * errors are forwarded, and the remaining view events are ignored.
 */
package com.appodeal.ads.adapters.fyber.banner;

import android.support.annotation.NonNull;
import android.view.View;

import com.appodeal.ads.adapters.fyber.FyberNetwork;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;

class FyberBannerListener implements InneractiveAdSpot.RequestListener, InneractiveAdViewEventsListener {
    @NonNull
    private UnifiedBannerCallback callback;
    private FyberBanner fyberBanner;
    /**
     * Banner height in dp, either 50 or 90, as chosen by FyberBanner.load.
     */
    private int targetHeight;


    FyberBannerListener(@NonNull UnifiedBannerCallback callback, @NonNull FyberBanner fyberBanner,
                        int targetHeight) {
        this.callback = callback;
        this.fyberBanner = fyberBanner;
        this.targetHeight = targetHeight;
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
        // A success from the SDK can still end as NoFill here when the spot is gone or not ready;
        // a loaded view is reported with -1 as the width and the target height.
        final View result = fyberBanner.onAdLoaded();
        if (result != null) {
            callback.onAdLoaded(result, -1, targetHeight);
        } else {
            callback.onAdLoadFailed(LoadingError.NoFill);
        }
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode) {
        // The raw SDK code is printed before mapping, because mapError folds several codes into
        // one LoadingError.
        callback.printError(errorCode.toString(), null);
        callback.onAdLoadFailed(FyberNetwork.mapError(errorCode));
    }

    /**
     * Impressions are not forwarded, so the callback receives no impression event from this
     * listener.
     */
    @Override
    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
    }

    @Override
    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
        callback.onAdClicked();
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {

    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {

    }

    @Override
    public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
        // A display error after loading is reported as a show failure, with the SDK's error object
        // attached to the printed message.
        callback.printError("Display error", adDisplayError);
        callback.onAdShowFailed();
    }

    /**
     * Expand, resize and collapse notifications are ignored.
     */
    @Override
    public void onAdExpanded(InneractiveAdSpot inneractiveAdSpot) {

    }

    @Override
    public void onAdResized(InneractiveAdSpot inneractiveAdSpot) {

    }

    @Override
    public void onAdCollapsed(InneractiveAdSpot inneractiveAdSpot) {

    }
}
