/*
 * Turns Flurry banner events into mediation callbacks: a fetch reports the container view as
 * loaded, a click is forwarded, and errors go through FlurryNetwork.processFlurryAdErrorType.
 * Render, fullscreen, app-exit and video-completion events are ignored.
 */
package com.appodeal.ads.adapters.flurry.banner;

import android.view.View;

import com.appodeal.ads.adapters.flurry.FlurryNetwork;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdBannerListener;
import com.flurry.android.ads.FlurryAdErrorType;

class FlurryBannerListener implements FlurryAdBannerListener {

    private final View adView;
    private final UnifiedBannerCallback callback;
    private final int bannerHeight;

    FlurryBannerListener(View adView, UnifiedBannerCallback callback, int bannerHeight) {
        this.adView = adView;
        this.callback = callback;
        this.bannerHeight = bannerHeight;
    }

    @Override
    public void onFetched(FlurryAdBanner flurryAdBanner) {
        // Reports width -1 with the height fixed at construction, which FlurryBanner sets to 50.
        callback.onAdLoaded(adView, -1, bannerHeight);
    }

    @Override
    public void onRendered(FlurryAdBanner flurryAdBanner) {
    }

    @Override
    public void onShowFullscreen(FlurryAdBanner flurryAdBanner) {
    }

    @Override
    public void onCloseFullscreen(FlurryAdBanner flurryAdBanner) {
    }

    @Override
    public void onAppExit(FlurryAdBanner flurryAdBanner) {
    }

    @Override
    public void onClicked(FlurryAdBanner flurryAdBanner) {
        callback.onAdClicked();
    }

    @Override
    public void onVideoCompleted(FlurryAdBanner flurryAdBanner) {
    }

    @Override
    public void onError(FlurryAdBanner flurryAdBanner, FlurryAdErrorType flurryAdErrorType, int errorCode) {
        // A FETCH error fails the load, a RENDER error fails the show, any other type is only
        // printed, and a null type is treated as no fill.
        FlurryNetwork.processFlurryAdErrorType(callback, flurryAdErrorType, errorCode);
    }
}
