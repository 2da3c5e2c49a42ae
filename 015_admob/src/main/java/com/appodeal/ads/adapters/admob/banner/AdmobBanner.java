/*
 * Loads one AdView banner, sized from the placement params, and reports the result through the
 * mediation banner callback. load picks both the ad size and the height reported back, then hands
 * them to AdmobBannerListener, which forwards load, failure and click events. onDestroy detaches
 * that listener and releases the view.
 */
package com.appodeal.ads.adapters.admob.banner;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.adapters.admob.AdmobNetwork;
import com.appodeal.ads.unified.UnifiedAdUtils;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBanner extends UnifiedBanner<AdmobNetwork.RequestParams> {

    @Nullable
    private AdView adView;

    @Override
    public void load(@NonNull Activity activity, @NonNull UnifiedBannerParams params,
                     @NonNull AdmobNetwork.RequestParams requestParams, @NonNull UnifiedBannerCallback callback) throws Exception {
        adView = new AdView(activity);
        adView.setAdUnitId(requestParams.key);
        // Height in dp reported on load. For example, a smart banner on a screen 800 dp tall
        // reports 90, one 380 dp tall reports 32, and a 600 dp screen keeps 50, as the standard
        // banner does.
        int height = 50;
        float deviceHeight = UnifiedAdUtils.getScreenHeightInDp(activity);
        if (params.useSmartBanners(activity)) {
            adView.setAdSize(AdSize.SMART_BANNER);
            if (deviceHeight <= 400) {
                height = 32;
            } else if (deviceHeight > 720) {
                height = 90;
            }
        } else if (params.needLeaderBoard(activity)) {
            // Leaderboard is only considered when smart banners are not in use.
            adView.setAdSize(AdSize.LEADERBOARD);
            height = 90;
        } else {
            adView.setAdSize(AdSize.BANNER);
        }
        adView.setAdListener(new AdmobBannerListener(this, callback, adView, height));
        adView.loadAd(requestParams.request);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // The listener is removed before destroy so that no callback reaches the mediation
            // layer after teardown.
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
    }

    @VisibleForTesting
    static final class AdmobBannerListener extends AdListener {
        @NonNull
        private AdmobBanner banner;
        @NonNull
        private UnifiedBannerCallback callback;
        @NonNull
        private AdView adView;
        private int targetHeight;

        AdmobBannerListener(@NonNull AdmobBanner banner, @NonNull UnifiedBannerCallback callback, @NonNull AdView adView, int height) {
            this.banner = banner;
            this.callback = callback;
            this.adView = adView;
            this.targetHeight = height;
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Only smart banners are marked to refresh on rotation.
            if (adView.getAdSize() == AdSize.SMART_BANNER) {
                banner.setRefreshOnRotate(true);
            }
            // -1 is passed as the width, and the height is the target chosen in load.
            callback.onAdLoaded(adView, -1, targetHeight);
        }

        @Override
        public void onAdFailedToLoad(int error) {
            super.onAdFailedToLoad(error);
            callback.printError(null, error);
            callback.onAdLoadFailed(AdmobNetwork.mapError(error));
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            // Leaving the application is the only event reported as a click.
            callback.onAdClicked();
        }
    }
}
