/*
 * Loads and shows a Vungle banner as an Appodeal banner. load() builds the size and mute config
 * and starts the SDK load with an inner listener. When the view is ready, that listener stores it
 * in this object. onShow, onHide and onDestroy then render, toggle and release the stored view,
 * and do nothing while it is still null.
 */
package com.appodeal.ads.adapters.vungle.banner;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.vungle.VungleNetwork;
import com.appodeal.ads.adapters.vungle.VungleUnifiedViewAdAdListener;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.vungle.warren.AdConfig;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;

public class VungleBanner extends UnifiedBanner<VungleNetwork.RequestParams> {

    /**
     * Set only by the inner listener after a load succeeds, and cleared on destroy.
     */
    private com.vungle.warren.VungleBanner vungleBanner;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedBannerParams unifiedBannerParams,
                     @NonNull VungleNetwork.RequestParams params,
                     @NonNull UnifiedBannerCallback callback) throws Exception {
        Context context = activity.getApplicationContext();
        String placementId = params.placementId;

        BannerAdConfig bannerAdConfig = new BannerAdConfig();
        // Sound is off unless the flag is explicitly false: null gives true, TRUE gives true,
        // FALSE gives false.
        bannerAdConfig.setMuted(params.isMuted == null || params.isMuted);
        // Leaderboard size is used when the host reports room for it; otherwise the standard
        // banner size is used.
        bannerAdConfig.setAdSize(unifiedBannerParams.needLeaderBoard(context) ? AdConfig.AdSize.BANNER_LEADERBOARD : AdConfig.AdSize.BANNER);

        VungleUnifiedViewAdAdListener<UnifiedBannerCallback> adListener = new VungleBannerAdListener(callback, placementId, bannerAdConfig);
        Banners.loadBanner(placementId, bannerAdConfig, adListener);
    }

    @Override
    public void onShow() {
        super.onShow();
        if (vungleBanner != null) {
            // The view is rendered on each show before being marked visible, since the SDK
            // lifecycle management is disabled.
            vungleBanner.renderAd();
            vungleBanner.setAdVisibility(true);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (vungleBanner != null) {
            vungleBanner.setAdVisibility(false);
        }
    }

    /**
     * Nulling the field makes a second destroy, or a later show or hide, a no-op.
     */
    @Override
    public void onDestroy() {
        if (vungleBanner != null) {
            vungleBanner.setAdVisibility(false);
            vungleBanner.destroyAd();
            vungleBanner = null;
        }
    }

    final class VungleBannerAdListener extends VungleUnifiedViewAdAdListener<UnifiedBannerCallback> {

        VungleBannerAdListener(@NonNull UnifiedBannerCallback callback,
                               @NonNull String placementId,
                               @NonNull BannerAdConfig adConfig) {
            super(callback, placementId, adConfig);
        }

        @Override
        public void viewAdLoaded(@NonNull com.vungle.warren.VungleBanner vungleBanner, @NonNull AdConfig.AdSize adSize) {
            // Stores the view on the outer object before reporting, so onShow can find it as soon
            // as the host reacts to onAdLoaded.
            VungleBanner.this.vungleBanner = vungleBanner;
            callback.onAdLoaded(vungleBanner, adSize.getWidth(), adSize.getHeight());
        }

    }
}
