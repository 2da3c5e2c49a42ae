/*
 * Loads a fixed-height banner from the ad SDK and reports it to the framework callback. load picks
 * the height, creates the view and attaches a listener; the listener forwards load success with
 * the view and its height, failures with the mapped error, and clicks. onDestroy releases the view
 * and forgets the size, so a later load starts fresh.
 */
package com.appodeal.ads.adapters.meta.banner;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.meta.MetaAdUnitParams;
import com.appodeal.ads.adapters.meta.MetaNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public final class MetaBanner extends UnifiedBanner<MetaAdUnitParams> {
    public AdView adView;
    /**
     * Remembered so onAdLoaded can report the height of the size chosen in load.
     */
    public AdSize adSize;

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        adSize = null;
    }

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedBannerParams unifiedAdParams,
                     @NonNull MetaAdUnitParams network,
                     @NonNull UnifiedBannerCallback unifiedBannerCallback) {
        Context context = contextProvider.getApplicationContext();
        // Leaderboard slots get the 90-height size, all others the 50-height size.
        if (unifiedAdParams.needLeaderBoard(context)) {
            adSize = AdSize.BANNER_HEIGHT_90;
        } else {
            adSize = AdSize.BANNER_HEIGHT_50;
        }
        adView = new AdView(context, network.placementId, adSize);
        BannerAdListener bannerAdListener = new BannerAdListener(unifiedBannerCallback);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(bannerAdListener).build());
    }

    /**
     * Non-static so onAdLoaded can read the enclosing adView and adSize set by load, rather than
     * the Ad argument.
     */
    public final class BannerAdListener implements AdListener {
        private final UnifiedBannerCallback callback;

        public BannerAdListener(@NonNull UnifiedBannerCallback callback) {
            this.callback = callback;
        }

        /**
         * Destroys the failed ad, logs the SDK message and code only when an error object is
         * given, then reports a load failure in every case; mapError receives the error even when
         * it is null.
         */
        @Override
        public void onError(Ad ad, AdError error) {
            if (ad != null) {
                ad.destroy();
            }
            if (error != null) {
                callback.printError(error.getErrorMessage(), error.getErrorCode());
            }
            callback.onAdLoadFailed(MetaNetwork.mapError(error));
        }

        @Override
        public void onAdLoaded(Ad ad) {
            callback.onAdLoaded(adView, adSize.getHeight());
        }

        @Override
        public void onAdClicked(Ad ad) {
            callback.onAdClicked();
        }

        /**
         * Impressions are not forwarded to the banner callback.
         */
        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }
}
