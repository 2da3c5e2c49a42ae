/*
 * Turns the banner view's SDK events into calls on the mediation banner callback. A load reports
 * the view with the height that MyTargetBanner chose, a no-ad logs the reason and reports a
 * failure, a click is forwarded, and a show is ignored.
 */
package com.appodeal.ads.adapters.mytarget.banner;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.my.target.ads.MyTargetView;

class MyTargetBannerListener implements MyTargetView.MyTargetViewListener {

    private UnifiedBannerCallback callback;
    private int bannerHeight;

    MyTargetBannerListener(UnifiedBannerCallback unifiedBannerCallback, int bannerHeight) {
        this.callback = unifiedBannerCallback;
        this.bannerHeight = bannerHeight;
    }

    @Override
    public void onLoad(@NonNull MyTargetView myTargetView) {
        // This passes the view itself, -1, and the stored height, which is 50 or 90 as set by
        // MyTargetBanner.
        callback.onAdLoaded(myTargetView, -1, bannerHeight);
    }

    @Override
    public void onNoAd(@NonNull String reason, @NonNull MyTargetView myTargetView) {
        // The SDK's reason text goes to printError before the failure is reported with no specific
        // error.
        callback.printError(reason, null);
        callback.onAdLoadFailed(null);
    }

    @Override
    public void onShow(@NonNull MyTargetView myTargetView) {
    }

    @Override
    public void onClick(@NonNull MyTargetView myTargetView) {
        callback.onAdClicked();
    }
}
