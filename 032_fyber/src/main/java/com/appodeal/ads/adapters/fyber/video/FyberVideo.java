/*
 * Fits an InneractiveAdSpot, taken from the request params, into the unified video lifecycle,
 * wired the same way as the rewarded adapter. load puts a video content controller inside a
 * fullscreen unit controller and registers one FyberVideoListener on both controllers and on the
 * spot. It then attaches the unit to the spot and requests the ad. show needs the stored spot to
 * report ready. onDestroy releases the spot, the unit controller and the video controller in turn
 * and clears each field.
 */
package com.appodeal.ads.adapters.fyber.video;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.appodeal.ads.adapters.fyber.FyberNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.appodeal.ads.unified.UnifiedVideoParams;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;

public class FyberVideo extends UnifiedVideo<FyberNetwork.FyberRequestParams> {

    private InneractiveAdSpot adSpot;
    private InneractiveFullscreenUnitController adController;
    /**
     * Kept so onDestroy can destroy it; after load it is reached only through adController.
     */
    private InneractiveFullscreenVideoContentController adVideoController;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedVideoParams contextParams,
                     @NonNull FyberNetwork.FyberRequestParams params,
                     @NonNull UnifiedVideoCallback callback) {
        // One listener receives request, fullscreen and video events, so all of them reach the
        // callback given to load.
        FyberVideoListener listener = new FyberVideoListener(callback);
        // Take the ad spot from the request params.
        adSpot = params.getAdSpot();
        // Setup fullscreen ad controller.
        adController = new InneractiveFullscreenUnitController();
        adController.setEventsListener(listener);
        // Setup video controller.
        adVideoController = new InneractiveFullscreenVideoContentController();
        // Without this registration, onCompleted would not reach the listener and onAdFinished
        // would not be reported.
        adVideoController.setEventsListener(listener);
        // Assign video controller to fullscreen ad controller.
        adController.addContentController(adVideoController);
        // Assign listeners to ad spot.
        adSpot.setRequestListener(listener);
        // The unit is attached with its video content controller already inside, before requestAd
        // runs.
        adSpot.addUnitController(adController);
        // Request the ad.
        adSpot.requestAd(params.getFyberRequest());
    }

    @Override
    public void show(@NonNull Activity activity,
                     @NonNull UnifiedVideoCallback callback) {
        // A null spot means load never ran or onDestroy already ran; either case reports a show
        // failure rather than throwing.
        if (adSpot != null && adSpot.isReady()) {
            adController.show(activity);
        } else {
            callback.onAdShowFailed();
        }
    }

    @Override
    public void onDestroy() {
        // Null checks with set-to-null after each destroy make a repeated or early onDestroy do
        // nothing.
        if (adSpot != null) {
            adSpot.destroy();
            adSpot = null;
        }
        if (adController != null) {
            adController.destroy();
            adController = null;
        }
        if (adVideoController != null) {
            adVideoController.destroy();
            adVideoController = null;
        }
    }
}
