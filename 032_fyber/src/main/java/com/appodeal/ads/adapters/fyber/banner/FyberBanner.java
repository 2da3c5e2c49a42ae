/*
 * Loads one Inneractive banner into a fixed-size FrameLayout and hands that view over once the
 * spot is ready. load sizes the wrapper, wires a FyberBannerListener as both request and events
 * listener, attaches a view controller to the spot and requests the ad. On success the listener
 * calls onAdLoaded, which binds the controller to the wrapper. onDestroy releases the spot and the
 * controller.
 */
package com.appodeal.ads.adapters.fyber.banner;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appodeal.ads.adapters.fyber.FyberNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedAdUtils;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;

public class FyberBanner extends UnifiedBanner<FyberNetwork.FyberRequestParams> {
    private FrameLayout bannerWrapperView;

    private InneractiveAdSpot adSpot;
    private InneractiveAdViewUnitController adController;

    @Override
    public void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedBannerParams bannerParams, @NonNull FyberNetwork.FyberRequestParams networkParams, @NonNull UnifiedBannerCallback callback) {
        Activity activity = contextProvider.getResumedActivity();
        bannerWrapperView = new FrameLayout(activity);
        // The height stays in dp for the callback while the layout uses pixels: at a density of
        // 2.0 a leaderboard becomes 1456 by 180 px and a standard banner 640 by 100 px.
        int height;
        if (bannerParams.needLeaderBoard(activity)) {
            height = 90;
            bannerWrapperView.setLayoutParams(new ViewGroup.LayoutParams(Math.round(728 * UnifiedAdUtils.getScreenDensity(activity)), Math.round(height * UnifiedAdUtils.getScreenDensity(activity))));
        } else {
            height = 50;
            bannerWrapperView.setLayoutParams(new ViewGroup.LayoutParams(Math.round(320 * UnifiedAdUtils.getScreenDensity(activity)), Math.round(height * UnifiedAdUtils.getScreenDensity(activity))));
        }
        final FyberBannerListener listener = new FyberBannerListener(callback, this, height);
        adSpot = networkParams.getAdSpot();
        adController = new InneractiveAdViewUnitController();
        // Both listeners are registered and the controller added before requestAd, so the request
        // result and display events reach the listener.
        adSpot.setRequestListener(listener);
        adSpot.addUnitController(adController);
        adController.setEventsListener(listener);

        adSpot.requestAd(networkParams.getFyberRequest());
    }

    @Override
    public void onDestroy() {
        // The null checks let onDestroy run before load, or a second time, without error; the spot
        // received through the network params is destroyed here as well.
        if (adSpot != null) {
            adSpot.destroy();
            adSpot = null;
        }
        if (adController != null) {
            adController.destroy();
            adController = null;
        }
        bannerWrapperView = null;
    }

    @Nullable
    ViewGroup onAdLoaded() {
        if (adSpot != null && adSpot.isReady()) {
            adController.bindView(bannerWrapperView);
            return bannerWrapperView;
        } else {
            return null;
        }
    }
}
