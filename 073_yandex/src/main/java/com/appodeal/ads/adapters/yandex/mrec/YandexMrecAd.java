/*
 * Loads a Yandex banner view sized as an MREC for the unified MREC contract. load creates a
 * BannerAdView from the application context, sets its ad unit id, a fixed 300x250 size and the
 * nested listener, then starts loading. The listener holds both the callback and the same view, so
 * a successful load hands that view to the callback for display. onDestroy destroys the view and
 * clears the field.
 */
package com.appodeal.ads.adapters.yandex.mrec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.adapters.yandex.BannerListenerBase;
import com.appodeal.ads.adapters.yandex.YandexNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;
import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdView;

public final class YandexMrecAd extends UnifiedMrec<YandexNetwork.RequestParams> {

    @Nullable
    public BannerAdView adView;

    @Override
    public void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedMrecParams params, @NonNull YandexNetwork.RequestParams requestParams, @NonNull UnifiedMrecCallback callback) {
        BannerAdView adView = new BannerAdView(contextProvider.getApplicationContext());
        this.adView = adView;
        adView.setAdUnitId(requestParams.yandexKey);
        // MREC is always requested at the fixed 300x250 banner size; params supply no size.
        this.adView.setAdSize(AdSize.BANNER_300x250);
        // The view passed here is the instance stored in adView, so the view reported as loaded is
        // the one onDestroy later destroys.
        this.adView.setBannerAdEventListener(new YandexBannerEventListener(callback, adView));
        this.adView.loadAd(requestParams.adRequest);
    }

    @Override
    public void onDestroy() {
        // Repeated onDestroy calls, or a call before load, do nothing.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @VisibleForTesting
    public static final class YandexBannerEventListener extends BannerListenerBase<UnifiedMrecCallback> {

        /**
         * Kept so onAdLoaded can return the view itself as the loaded ad.
         */
        public final BannerAdView bannerView;

        public YandexBannerEventListener(@NonNull UnifiedMrecCallback callback, BannerAdView bannerView) {
            super(callback);
            this.bannerView = bannerView;
        }

        @Override
        public void onAdLoaded() {
            // A listener constructed with a null view reports success as an IncorrectAdunit load
            // failure instead of passing null on.
            if (bannerView != null) {
                callback.onAdLoaded(bannerView);
            } else {
                callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
            }
        }
    }
}
