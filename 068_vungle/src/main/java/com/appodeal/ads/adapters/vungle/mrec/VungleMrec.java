/*
 * Loads a Vungle MREC-sized banner through Banners.loadBanner and keeps the returned view so the
 * show, hide and destroy hooks can drive it. load builds a BannerAdConfig, and the inner callback
 * stores the loaded banner in the outer field before passing it to the loaded callback. onShow
 * renders the banner and makes it visible, onHide hides it, and onDestroy hides, destroys and
 * clears it. Each hook does nothing until a banner has loaded.
 */
package com.appodeal.ads.adapters.vungle.mrec;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.vungle.VungleNetwork;
import com.appodeal.ads.adapters.vungle.VungleViewCallback;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;
import com.vungle.warren.AdConfig;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.VungleBanner;

public final class VungleMrec extends UnifiedMrec<VungleNetwork.RequestParams> {

    public VungleBanner banner;

    @Override
    public void onShow() {
        super.onShow();
        if (banner != null) {
            // Rendering is deferred to show time rather than done on load.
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
            banner.setAdVisibility(false);
            banner.destroyAd();
            // Clearing the field turns later show, hide or destroy calls into no-ops.
            banner = null;
        }
    }

    @Override
    public void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedMrecParams params, @NonNull VungleNetwork.RequestParams requestParams, @NonNull UnifiedMrecCallback callback) {
        final String placementId = requestParams.placementId;
        BannerAdConfig bannerAdConfig = new BannerAdConfig();
        // Muted unless explicitly disabled
        bannerAdConfig.setMuted(!Boolean.FALSE.equals(requestParams.isMuted));
        bannerAdConfig.setAdSize(AdConfig.AdSize.VUNGLE_MREC);
        Banners.loadBanner(placementId, bannerAdConfig, new MrecLoadCallback(callback, placementId, bannerAdConfig));
    }

    /**
     * This is an inner class rather than a static one, so it can write the enclosing instance's
     * banner field.
     */
    public final class MrecLoadCallback extends VungleViewCallback<UnifiedMrecCallback> {

        public MrecLoadCallback(@NonNull UnifiedMrecCallback mrecCallback, @NonNull String placementId, @NonNull BannerAdConfig bannerAdConfig) {
            super(mrecCallback, placementId, bannerAdConfig);
        }

        @Override
        public void onBannerLoaded(@NonNull VungleBanner vungleBanner, @NonNull AdConfig.AdSize adSize) {
            // Storing the view here is what lets onShow, onHide and onDestroy act on this banner.
            banner = vungleBanner;
            callback.onAdLoaded(vungleBanner);
        }
    }
}
