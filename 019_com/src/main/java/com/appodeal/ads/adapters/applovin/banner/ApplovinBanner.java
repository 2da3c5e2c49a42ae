/*
 * Loads an AppLovin banner through the unified banner interface. load picks a leaderboard or a
 * standard size from the server parameters and builds an AppLovinAdView. It gives that view a
 * single listener for load and click events and then starts the request. When an ad arrives, the
 * nested listener hands the view to the callback together with the ad's own width and height. The
 * view stays alive until onDestroy releases it.
 */
package com.appodeal.ads.adapters.applovin.banner;

import com.appodeal.ads.modules.common.internal.context.ContextProvider;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdSize;
import com.appodeal.ads.adapters.applovin.ApplovinNetwork;
import com.appodeal.ads.adapters.applovin.ApplovinUnifiedListener;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;

public class ApplovinBanner extends UnifiedBanner<ApplovinNetwork.RequestParams> {

    private AppLovinAdView bannerView;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedBannerParams serverParameters,
                     @NonNull ApplovinNetwork.RequestParams requestParams,
                     @NonNull UnifiedBannerCallback callback) {
        AppLovinAdSize adSize;
        // needLeaderBoard decides from the application context: true selects LEADER, and anything
        // else falls back to the standard BANNER size.
        if (serverParameters.needLeaderBoard(contextProvider.getApplicationContext())) {
            adSize = AppLovinAdSize.LEADER;
        } else {
            adSize = AppLovinAdSize.BANNER;
        }

        bannerView = new AppLovinAdView(requestParams.sdk, adSize, requestParams.zoneId, contextProvider.getApplicationContext());
        // One listener instance serves both load and click events, and it keeps the view so that
        // it can pass it to the callback on success.
        ApplovinBannerListener listener = new ApplovinBannerListener(callback, bannerView);
        bannerView.setAdLoadListener(listener);
        bannerView.setAdClickListener(listener);
        // With auto-destroy off, the SDK does not tear the view down by itself, so its lifetime
        // ends only in onDestroy.
        bannerView.setAutoDestroy(false);
        // The request starts only after both listeners are attached, so an early response cannot
        // arrive unheard.
        bannerView.loadNextAd();
    }

    @Override
    public void onDestroy() {
        // The null check makes onDestroy harmless before load or when it is called a second time.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @VisibleForTesting
    static final class ApplovinBannerListener extends ApplovinUnifiedListener<UnifiedBannerCallback> {

        private final AppLovinAdView bannerView;

        ApplovinBannerListener(UnifiedBannerCallback callback, AppLovinAdView bannerView) {
            super(callback);
            this.bannerView = bannerView;
        }

        @Override
        public void adReceived(AppLovinAd ad) {
            // The reported size is the one the received ad carries, not the size that was
            // requested.
            callback.onAdLoaded(bannerView, ad.getSize().getWidth(), ad.getSize().getHeight());
        }

    }
}
