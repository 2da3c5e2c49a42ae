package com.appodeal.ads.adapters.mytarget.banner;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.mytarget.MyTargetNetwork;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.my.target.ads.MyTargetView;

public class MyTargetBanner extends UnifiedBanner<MyTargetNetwork.RequestParams> {

    private MyTargetView adView;

    @Override
    public void load(@NonNull Activity activity, @NonNull UnifiedBannerParams bannerParams, @NonNull MyTargetNetwork.RequestParams unifiedAdParams, @NonNull UnifiedBannerCallback unifiedBannerCallback) throws Exception {
        MyTargetView.AdSize adSize;
        int bannerHeight;

        // The size and the reported height must agree: a leaderboard gets 728x90 and height 90,
        // otherwise 320x50 and height 50.
        boolean isTablet = bannerParams.needLeaderBoard(activity);
        if (isTablet) {
            adSize = MyTargetView.AdSize.ADSIZE_728x90;
            bannerHeight = 90;
        } else {
            adSize = MyTargetView.AdSize.ADSIZE_320x50;
            bannerHeight = 50;
        }

        adView = new MyTargetView(activity.getApplicationContext());
        adView.setSlotId(unifiedAdParams.myTargetSlot);
        adView.setAdSize(adSize);
        // With refresh off, the view shows only the ad from this load.
        adView.setRefreshAd(false);

        unifiedAdParams.applyTargeting(adView.getCustomParams());

        // The listener is attached before load() so no result callback is missed.
        adView.setListener(new MyTargetBannerListener(unifiedBannerCallback, bannerHeight));
        adView.load();
    }

    @Override
    public void onDestroy() {
        // Clearing the field after destroy makes a repeated onDestroy a no-op.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
