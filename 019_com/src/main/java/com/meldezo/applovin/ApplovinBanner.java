/*
 * Renders an AppLovin banner ad into the host BannerView. load registers a destroy callback with
 * the view and requests the ad for the bid's token. fillContainer, called with the received ad,
 * builds an AppLovinAdView on the main thread, adds it to the view and reports the load. The
 * destroy callback and fillContainer share bannerView and appLovinAdView, and setting bannerView
 * to null is how destruction stops a pending fill.
 */
package com.meldezo.applovin;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;

class ApplovinBanner {

    private BannerView bannerView;
    private String adToken;
    private AppLovinSdk appLovinSdk;
    private BannerListener listener;
    private AppLovinAdView appLovinAdView;

    ApplovinBanner(@NonNull BannerView bannerView,
                   @NonNull String adToken,
                   @NonNull AppLovinSdk appLovinSdk,
                   @NonNull BannerListener listener) {
        this.bannerView = bannerView;
        this.adToken = adToken;
        this.appLovinSdk = appLovinSdk;
        this.listener = listener;
    }

    void load() {
        // This is registered before the request, so a destroy that arrives while the ad loads
        // still clears bannerView and cancels the later fill.
        bannerView.setDestroyRunnable(destroyRunnable);

        AppLovinAdService adService = appLovinSdk.getAdService();
        adService.loadNextAdForAdToken(adToken,
                new ApplovinBannerListener(this, listener));
    }

    void fillContainer(@NonNull final AppLovinAd appLovinAd,
                        @NonNull final AppLovinAdClickListener clickListener) {

        // The work is posted to the main looper because Android views must be built and attached
        // on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The banner may already have been destroyed before this runs
                if (bannerView != null) {
                    // The container is sized before the ad view is added, and the ad view then
                    // fills it through MATCH_PARENT.
                    bannerView.setBannerHeight(50);
                    appLovinAdView = new AppLovinAdView(appLovinSdk, AppLovinAdSize.BANNER, bannerView.getContext());
                    appLovinAdView.setAdClickListener(clickListener);
                    appLovinAdView.renderAd(appLovinAd);
                    bannerView.addView(appLovinAdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                    // Load success is reported only after the ad view is inside the container.
                    listener.onBannerLoaded(bannerView);
                }
            }
        });
    }

    private Runnable destroyRunnable = new Runnable() {
        @Override
        public void run() {
            // appLovinAdView is null if the destroy comes before the fill has run, so only a view
            // that was created gets destroyed.
            if (appLovinAdView != null) {
                appLovinAdView.destroy();
                appLovinAdView = null;
            }
            bannerView = null;
        }
    };
}
