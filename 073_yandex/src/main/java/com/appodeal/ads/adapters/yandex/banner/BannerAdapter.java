/*
 * Loads a Yandex banner sized from the ad unit JSON and reports the result through the Appodeal
 * banner callback. load picks 728x90 or 320x50 from the JSON width and height and fails with
 * IncorrectAdunit for any other pair. It then attaches a BannerListener that reports the view with
 * that size once loaded. The view is kept in adView until onDestroy releases it.
 */
package com.appodeal.ads.adapters.yandex.banner;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.adapters.yandex.BannerListenerBase;
import com.appodeal.ads.adapters.yandex.YandexNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdView;

public final class BannerAdapter extends UnifiedBanner<YandexNetwork.RequestParams> {

    @Nullable
    public BannerAdView adView;

    @Override
    public void onDestroy() {
        // Destroying and clearing the view makes a second onDestroy call do nothing.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void load(
            @NonNull ContextProvider contextProvider,
            @NonNull UnifiedBannerParams adParams,
            @NonNull YandexNetwork.RequestParams params,
            @NonNull UnifiedBannerCallback callback
    ) {
        // A missing size defaults to 728x90 if a leaderboard is needed, else 320x50.
        Context context = contextProvider.getApplicationContext();
        boolean needLeaderBoard = adParams.needLeaderBoard(context);
        // On a device needing a leaderboard, a JSON without width or height yields 728x90; a phone
        // with the same JSON yields 320x50.
        int userBannerWidth = params.jsonData.optInt("width", needLeaderBoard ? 728 : 320);
        int userBannerHeight = params.jsonData.optInt("height", needLeaderBoard ? 90 : 50);

        // The view is created and stored before the size check, so on the failure path adView
        // stays set until onDestroy releases it.
        adView = new BannerAdView(context);
        adView.setAdUnitId(params.yandexKey);

        AdSize adSize;
        // 728x90 is accepted only when a leaderboard is needed; a phone unit with width 728 and
        // height 90 falls to the failure branch.
        if (needLeaderBoard
                && userBannerWidth == 728
                && userBannerHeight == 90) {
            adSize = AdSize.BANNER_728x90;
        } else if (userBannerWidth == 320
                && userBannerHeight == 50) {
            adSize = AdSize.BANNER_320x50;
        } else {
            callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
            return;
        }

        adView.setAdSize(adSize);
        // The listener gets the same view and chosen size so it can report the banner's dimensions
        // on load.
        adView.setBannerAdEventListener(new BannerListener(callback, adView, adSize));
        adView.loadAd(params.adRequest);
    }

    @VisibleForTesting
    public static final class BannerListener extends BannerListenerBase<UnifiedBannerCallback> {

        public final BannerAdView adView;
        public final AdSize adSize;

        public BannerListener(UnifiedBannerCallback callback, BannerAdView adView, AdSize adSize) {
            super(callback);
            this.adView = adView;
            this.adSize = adSize;
        }

        @Override
        public void onAdLoaded() {
            // load always passes a non-null view and size, so the failure branch only guards
            // against other direct construction.
            if (adView != null && adSize != null) {
                // The reported dimensions come from the chosen AdSize, for example 320 and 50, not
                // from the JSON values.
                callback.onAdLoaded(adView, adSize.getWidth(), adSize.getHeight());
            } else {
                callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
            }
        }
    }
}
