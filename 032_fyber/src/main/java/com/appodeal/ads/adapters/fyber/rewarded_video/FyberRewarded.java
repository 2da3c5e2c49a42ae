/*
 * Fits an InneractiveAdSpot, taken from the request params, into the unified rewarded lifecycle.
 * load builds a fullscreen unit controller that holds a video content controller and registers one
 * FyberRewardedListener on the unit controller, the video controller and the spot. It then
 * attaches the unit to the spot and requests the ad. Video completion therefore reaches the same
 * callback as load and display events. show and onDestroy use fields set in load. onDestroy
 * releases the spot, the unit controller and the video controller in that order and clears each
 * field.
 */
package com.appodeal.ads.adapters.fyber.rewarded_video;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.appodeal.ads.adapters.fyber.FyberNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;

public class FyberRewarded extends UnifiedRewarded<FyberNetwork.FyberRequestParams> {

    private InneractiveAdSpot adSpot;
    private InneractiveFullscreenUnitController adController;
    /**
     * Kept so onDestroy can destroy it; after load it is reached only through adController.
     */
    private InneractiveFullscreenVideoContentController adVideoController;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedRewardedParams contextParams,
                     @NonNull FyberNetwork.FyberRequestParams params,
                     @NonNull UnifiedRewardedCallback callback) {
        // One listener takes request, fullscreen and video events, so completion and close reach
        // one callback.
        FyberRewardedListener listener = new FyberRewardedListener(callback);
        // Take the ad spot from the request params.
        adSpot = params.getAdSpot();
        // Setup fullscreen ad controller.
        adController = new InneractiveFullscreenUnitController();
        adController.setEventsListener(listener);
        // Setup video controller.
        adVideoController = new InneractiveFullscreenVideoContentController();
        // Registering here is what lets onCompleted, and so onAdFinished, reach the rewarded
        // callback.
        adVideoController.setEventsListener(listener);
        // Assign video controller to fullscreen ad controller.
        adController.addContentController(adVideoController);
        // Assign listeners to ad spot.
        adSpot.setRequestListener(listener);
        // The unit controller already carries its video content controller when it is attached, so
        // the spot holds the whole chain before requestAd.
        adSpot.addUnitController(adController);
        // Request the ad.
        adSpot.requestAd(params.getFyberRequest());
    }

    @Override
    public void show(@NonNull Activity activity,
                     @NonNull UnifiedRewardedCallback callback) {
        // A null spot means load never ran or onDestroy already cleared it; both cases report a
        // show failure.
        if (adSpot != null && adSpot.isReady()) {
            adController.show(activity);
        } else {
            callback.onAdShowFailed();
        }
    }

    @Override
    public void onDestroy() {
        // Each field is destroyed once and then set to null, so onDestroy before load, or called
        // twice, does nothing.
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
