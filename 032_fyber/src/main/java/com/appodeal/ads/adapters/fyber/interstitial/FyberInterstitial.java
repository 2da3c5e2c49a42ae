/*
 * Fits an InneractiveAdSpot, taken from the request params, into the unified interstitial
 * lifecycle. load makes one FyberInterstitialListener both the spot's request listener and the
 * fullscreen controller's events listener, then requests the ad, so SDK events come back through
 * that listener to the callback given to load. show and onDestroy use the fields that load stored,
 * so load must run first. onDestroy releases both objects and clears the fields.
 */
package com.appodeal.ads.adapters.fyber.interstitial;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.appodeal.ads.adapters.fyber.FyberNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;

public class FyberInterstitial extends UnifiedInterstitial<FyberNetwork.FyberRequestParams> {

    /**
     * Comes from the request params and is not built here; it is null before load and after
     * onDestroy, and show treats null as not ready.
     */
    private InneractiveAdSpot adSpot;
    private InneractiveFullscreenUnitController adController;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedInterstitialParams contextParams,
                     @NonNull FyberNetwork.FyberRequestParams params,
                     @NonNull UnifiedInterstitialCallback callback) {
        // One listener fills both roles, so load results and display events reach the same
        // callback.
        FyberInterstitialListener listener = new FyberInterstitialListener(callback);
        // Take the ad spot from the request params.
        adSpot = params.getAdSpot();
        // Setup fullscreen ad controller.
        adController = new InneractiveFullscreenUnitController();
        // Assign listeners to ad spot.
        adSpot.setRequestListener(listener);
        // The controller is attached to the spot before the request, so the spot already holds it
        // when the ad loads.
        adSpot.addUnitController(adController);
        // Assign listeners to ad controller.
        adController.setEventsListener(listener);
        // Request the ad.
        adSpot.requestAd(params.getFyberRequest());
    }

    @Override
    public void show(@NonNull Activity activity,
                     @NonNull UnifiedInterstitialCallback callback) {
        // The null check covers show arriving before load or after onDestroy; either case reports
        // a show failure instead of throwing.
        if (adSpot != null && adSpot.isReady()) {
            adController.show(activity);
        } else {
            // This failure goes to the callback passed to show, not the one held by the listener
            // from load.
            callback.onAdShowFailed();
        }
    }

    @Override
    public void onDestroy() {
        // Each field is destroyed once and then set to null, so a second onDestroy call does
        // nothing.
        if (adSpot != null) {
            adSpot.destroy();
            adSpot = null;
        }
        if (adController != null) {
            adController.destroy();
            adController = null;
        }
    }
}
