/*
 * Loads one Vungle banner for the unified banner API. load builds a BannerAdConfig and starts
 * Banners.loadBanner with an inner callback, which stores the view on the outer object before
 * reporting it loaded. Show, hide and destroy then drive that stored view, and each does nothing
 * before a load or after destroy clears it.
 */
package com.appodeal.ads.adapters.vungle.banner;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.vungle.VungleNetwork;
import com.appodeal.ads.adapters.vungle.VungleViewCallback;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.vungle.warren.AdConfig;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.VungleBanner;

public final class VungleBannerAd extends UnifiedBanner<VungleNetwork.RequestParams> {

    /**
     * Set only by BannerLoadCallback when a load succeeds and cleared in onDestroy; null means
     * there is nothing to drive.
     */
    public VungleBanner banner;

    @Override
    public void onShow() {
        super.onShow();
        if (banner != null) {
            // Rendering happens on show rather than on load, and the view is made visible
            // afterwards.
            banner.renderAd();
            banner.setAdVisibility(true);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (banner != null) {
            banner.setAdVisibility(false);
        }
    }

    @Override
    public void onDestroy() {
        if (banner != null) {
            // Visibility is turned off before destroyAd, and the field is nulled so that later
            // show or hide calls do nothing.
            banner.setAdVisibility(false);
            banner.destroyAd();
            banner = null;
        }
    }

    @Override
    public void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedBannerParams params, @NonNull VungleNetwork.RequestParams requestParams, @NonNull UnifiedBannerCallback callback) {
        Context context = contextProvider.getApplicationContext();
        String placementId = requestParams.placementId;
        BannerAdConfig config = new BannerAdConfig();
        // A null mute setting defaults to muted, so only an explicit false plays sound.
        config.setMuted(requestParams.isMuted == null || requestParams.isMuted);
        // Leaderboard size is used when the params say the context needs it, and the standard
        // banner size otherwise.
        config.setAdSize(params.needLeaderBoard(context) ? AdConfig.AdSize.BANNER_LEADERBOARD : AdConfig.AdSize.BANNER);
        Banners.loadBanner(placementId, config, new BannerLoadCallback(callback, placementId, config));
    }

    public final class BannerLoadCallback extends VungleViewCallback<UnifiedBannerCallback> {

        public final VungleBannerAd owner;

        public BannerLoadCallback(@NonNull UnifiedBannerCallback callback, @NonNull String placementId, @NonNull BannerAdConfig config) {
            super(callback, placementId, config);
            owner = VungleBannerAd.this;
        }

        @Override
        public void onBannerLoaded(@NonNull VungleBanner banner, @NonNull AdConfig.AdSize adSize) {
            owner.banner = banner;
            callback.onAdLoaded(banner, adSize.getWidth(), adSize.getHeight());
        }
    }
}
