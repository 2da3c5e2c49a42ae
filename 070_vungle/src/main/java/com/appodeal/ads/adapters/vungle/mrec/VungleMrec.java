/*
 * Loads an MREC-sized Vungle banner and drives its visibility from the host's show, hide and
 * destroy calls. load builds a BannerAdConfig and passes it to Banners.loadBanner along with an
 * inner listener. When the banner is ready, that listener stores it in the banner field and hands
 * it to the callback. onShow, onHide and onDestroy touch the banner only when that field is set,
 * so calls made before the banner is ready leave it alone.
 */
package com.appodeal.ads.adapters.vungle.mrec;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.vungle.VungleBannerAdListener;
import com.appodeal.ads.adapters.vungle.VungleNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;
import com.vungle.warren.AdConfig;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.VungleBanner;

public final class VungleMrec extends UnifiedMrec<VungleNetwork.RequestParams> {

    /**
     * Stays null until onBannerReady runs and is null again after onDestroy; every use checks for
     * null first.
     */
    public VungleBanner banner;

    @Override
    public void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedMrecParams params, @NonNull VungleNetwork.RequestParams requestParams, @NonNull UnifiedMrecCallback callback) {
        String placementId = requestParams.placementId;
        BannerAdConfig bannerAdConfig = new BannerAdConfig();
        Boolean isMuted = requestParams.isMuted;
        // Defaults to muted: a null or true flag gives true, and only an explicit false turns
        // sound on.
        bannerAdConfig.setMuted(isMuted == null || isMuted);
        bannerAdConfig.setAdSize(AdConfig.AdSize.VUNGLE_MREC);
        Banners.loadBanner(placementId, bannerAdConfig, new BannerLoadListener(callback, placementId, bannerAdConfig));
    }

    @Override
    public void onShow() {
        super.onShow();

        if(banner != null){
            // renderAd is called on every show, before visibility is switched on.
            banner.renderAd();
            banner.setAdVisibility(true);
        }
    }

    @Override
    public void onHide() {
        super.onHide();

        if(banner != null){
            banner.setAdVisibility(false);
        }
    }

    @Override
    public void onDestroy() {
        // The banner is hidden, then destroyed, and the reference is dropped so that later onShow
        // or onHide calls skip it.
        if (banner != null) {
            banner.setAdVisibility(false);
            banner.destroyAd();
            banner = null;
        }
    }

    /**
     * The class is inner, not static, so onBannerReady can write the outer adapter's banner field;
     * the other listener behaviour comes from VungleBannerAdListener.
     */
    public final class BannerLoadListener extends VungleBannerAdListener<UnifiedMrecCallback> {

        public BannerLoadListener(@NonNull UnifiedMrecCallback callback, @NonNull String placementId, @NonNull BannerAdConfig bannerAdConfig) {
            super(callback, placementId, bannerAdConfig);
        }

        @Override
        public void onBannerReady(@NonNull VungleBanner banner, @NonNull AdConfig.AdSize adSize) {
            // Because the field is set before onAdLoaded, any onShow reached from that callback
            // already sees the banner.
            VungleMrec.this.banner = banner;
            callback.onAdLoaded(VungleMrec.this.banner);
        }
    }
}
