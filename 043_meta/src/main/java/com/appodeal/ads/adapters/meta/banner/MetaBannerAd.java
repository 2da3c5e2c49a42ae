/*
 * Loads an Audience Network banner sized for the slot and releases it on destroy. load picks the
 * size, builds an AdView and hands results to MetaBannerListener, which reads adView and adSize
 * back from this object when the ad loads.
 */
package com.appodeal.ads.adapters.meta.banner;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.meta.MetaAdUnitParams;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public final class MetaBannerAd extends UnifiedBanner<MetaAdUnitParams> {

    public AdSize adSize;
    public AdView adView;

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        adSize = null;
    }

    @Override
    public void load(@NonNull ContextProvider contextProvider, UnifiedBannerParams adParams, MetaAdUnitParams adUnitParams, @NonNull UnifiedBannerCallback callback) {
        Context applicationContext = contextProvider.getApplicationContext();
        // A leaderboard request gets the 90-high size; any other request gets the 50-high size.
        if (adParams.needLeaderBoard(applicationContext)) {
            adSize = AdSize.BANNER_HEIGHT_90;
        } else {
            adSize = AdSize.BANNER_HEIGHT_50;
        }
        // Both fields are set before loadAd, because the listener reads them in onAdLoaded to
        // report the view and its height.
        adView = new AdView(applicationContext, adUnitParams.placementId, adSize);
        MetaBannerListener listener = new MetaBannerListener(this, callback);
        adView.loadAd(adView.buildLoadAdConfig()
                .withAdListener(listener)
                .build());
    }
}
