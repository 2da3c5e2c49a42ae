/*
 * Loads a StartApp banner for the resumed activity and reports it to the Appodeal banner callback
 * with its size. load picks a size, stores it in two fields and passes it to the SDK. The listener
 * reads the same fields back when the ad arrives, so the SDK request and the report use the same
 * dimensions.
 */
package com.appodeal.ads.adapters.startapp.banner;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.appodeal.ads.adapters.startapp.StartAppNetwork;
import com.appodeal.ads.adapters.startapp.StartAppUnifiedViewListener;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.common.model.AdPreferences;

public class StartAppBanner extends UnifiedBanner<StartAppNetwork.RequestParams> {

    @VisibleForTesting
    int bannerHeight;
    @VisibleForTesting
    int bannerWidth;
    private Banner banner;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedBannerParams unifiedBannerParams,
                     @NonNull StartAppNetwork.RequestParams requestParams,
                     @NonNull UnifiedBannerCallback unifiedBannerCallback) {
        Activity activity = contextProvider.getResumedActivity();
        // The listener keeps a reference to this adapter instead of copying the size, because the
        // size is only chosen further down.
        BannerListener listener = new StartAppBannerListener(unifiedBannerCallback, this);
        AdPreferences adPreferences = requestParams.prepareAdPreferences(activity, new AdPreferences());
        banner = new Banner(activity, adPreferences, listener);
        // Leaderboard placements get 728 by 90; all other placements get 320 by 50.
        if (unifiedBannerParams.needLeaderBoard(activity)) {
            bannerHeight = 90;
            bannerWidth = 728;
        } else {
            bannerHeight = 50;
            bannerWidth = 320;
        }
        // Runs after both fields are set, so a callback from this load reads the size chosen for
        // this load.
        banner.loadAd(bannerWidth, bannerHeight);
    }

    @Override
    public void onDestroy() {
        // Drops only this adapter's reference to the SDK banner.
        banner = null;
    }

    static final class StartAppBannerListener extends StartAppUnifiedViewListener<UnifiedBannerCallback> {

        private final StartAppBanner startAppBanner;

        StartAppBannerListener(UnifiedBannerCallback unifiedBannerCallback,
                               StartAppBanner startAppBanner) {
            super(unifiedBannerCallback);
            this.startAppBanner = startAppBanner;
        }

        @Override
        public void onReceiveAd(View view) {
            // Reports the view with the width and height that load stored.
            callback.onAdLoaded(view, startAppBanner.bannerWidth, startAppBanner.bannerHeight);
        }
    }
}
