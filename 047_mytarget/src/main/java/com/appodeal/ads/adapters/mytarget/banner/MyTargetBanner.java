/*
 * Loads one fixed-size banner through a MyTargetView and reports the result through a
 * MyTargetBannerListener that forwards SDK events to the mediation banner callback. load picks the
 * size, configures the view, attaches the listener and starts loading. onDestroy releases that
 * same view, so it must run after load to free it.
 */
package com.appodeal.ads.adapters.mytarget.banner;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.mytarget.MyTargetAdUnitParams;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.my.target.ads.MyTargetView;

public class MyTargetBanner extends UnifiedBanner<MyTargetAdUnitParams> {

    private MyTargetView adView;

    @Override
    public void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedBannerParams bannerParams, @NonNull MyTargetAdUnitParams params, @NonNull UnifiedBannerCallback unifiedBannerCallback) {
        MyTargetView.AdSize adSize;
        int bannerHeight;

        // A leaderboard gets 728x90 with height 90, and any other case gets 320x50 with height 50.
        // The height is kept separately because the listener must report it when the ad loads.
        boolean isTablet = bannerParams.needLeaderBoard(contextProvider.getApplicationContext());
        if (isTablet) {
            adSize = MyTargetView.AdSize.ADSIZE_728x90;
            bannerHeight = 90;
        } else {
            adSize = MyTargetView.AdSize.ADSIZE_320x50;
            bannerHeight = 50;
        }

        adView = new MyTargetView(contextProvider.getApplicationContext());
        adView.setSlotId(params.getSlotId());
        adView.setAdSize(adSize);
        // This turns off the SDK's own refresh, so a new ad arrives only from another load call.
        adView.setRefreshAd(false);

        // Custom params are applied before the listener is set and load runs, so they go with this
        // request.
        params.applyCustomParams(adView.getCustomParams());

        adView.setListener(new MyTargetBannerListener(unifiedBannerCallback, bannerHeight));
        adView.load();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
            // Clearing the field makes a second onDestroy call do nothing.
            adView = null;
        }
    }
}
