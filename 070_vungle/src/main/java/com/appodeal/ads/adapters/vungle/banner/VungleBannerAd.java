/*
 * Loads and shows a Vungle banner. load builds a banner config from the request's mute flag and
 * whether a leaderboard is needed, then starts the SDK load with an inner listener. When the
 * shared banner listener confirms the ad can play, the inner class stores the banner on the outer
 * adapter and reports it loaded with the size's width and height. Show, hide and destroy then act
 * on that stored banner, and each does nothing before a banner arrives or after destroy.
 */
package com.appodeal.ads.adapters.vungle.banner;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.vungle.VungleBannerAdListener;
import com.appodeal.ads.adapters.vungle.VungleNetwork;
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
     * Null until onBannerReady stores a banner, and set back to null by onDestroy.
     */
    public VungleBanner banner;

    public static void setBanner(VungleBannerAd vungleBannerAd, VungleBanner banner) {
        vungleBannerAd.banner = banner;
    }

    @Override
    public final void onShow() {
        super.onShow();
        if (banner != null) {
            // The banner is rendered at show time rather than at load, and then made visible.
            banner.renderAd();
            banner.setAdVisibility(true);
        }
    }

    @Override
    public final void onHide() {
        super.onHide();
        if (banner != null) {
            banner.setAdVisibility(false);
        }
    }

    @Override
    public final void onDestroy() {
        if (banner != null) {
            // Visibility is turned off before destroying, and the field is cleared afterwards, so
            // a later show or hide finds null and does nothing.
            banner.setAdVisibility(false);
            banner.destroyAd();
            banner = null;
        }
    }

    @Override
    public final void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedBannerParams params, @NonNull VungleNetwork.RequestParams requestParams, @NonNull UnifiedBannerCallback callback) {
        final Context context = contextProvider.getApplicationContext();
        final String placementId = requestParams.placementId;
        BannerAdConfig config = new BannerAdConfig();
        // Only an explicit false unmutes. For example, isMuted null gives setMuted(true), true
        // gives setMuted(true), and false gives setMuted(false).
        config.setMuted(requestParams.isMuted == null || requestParams.isMuted);
        // Leaderboard size is chosen when the params need it for this context, otherwise the
        // standard banner size; this choice later sizes the reported view.
        config.setAdSize(params.needLeaderBoard(context) ?
                AdConfig.AdSize.BANNER_LEADERBOARD : AdConfig.AdSize.BANNER);

        // The listener gets this same config object, so its playability check and getBanner use
        // the size set here.
        Banners.loadBanner(placementId, config, new BannerLoadCallback(callback, placementId, config));
    }

    /**
     * Non-static, so onBannerReady can reach the enclosing adapter through VungleBannerAd.this.
     */
    public final class BannerLoadCallback extends VungleBannerAdListener<UnifiedBannerCallback> {

        public BannerLoadCallback(@NonNull UnifiedBannerCallback callback, @NonNull String placementId, @NonNull BannerAdConfig config) {
            super(callback, placementId, config);
        }

        @Override
        public final void onBannerReady(@NonNull VungleBanner banner, @NonNull AdConfig.AdSize adSize) {
            setBanner(VungleBannerAd.this, banner);
            // The reported dimensions come from the chosen AdSize, not from measuring the view.
            callback.onAdLoaded(banner, adSize.getWidth(), adSize.getHeight());
        }

    }

}
