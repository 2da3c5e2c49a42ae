/*
 * Loads a Vungle MREC-size banner through the SDK's banner loader and drives its rendering and
 * visibility from the host's show, hide and destroy calls. The load method builds the banner
 * config and hands the SDK an inner listener. When the SDK reports that the view has loaded, that
 * listener stores the banner in the shared field and passes it to the callback. The show, hide and
 * destroy methods act only while that field is set, so any call before a load completes or after
 * destruction does nothing.
 */
package com.appodeal.ads.adapters.vungle.mrec;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.vungle.VungleNetwork;
import com.appodeal.ads.adapters.vungle.VungleUnifiedViewAdAdListener;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;
import com.vungle.warren.AdConfig;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.VungleBanner;

public class VungleMrec extends UnifiedMrec<VungleNetwork.RequestParams> {

    private VungleBanner vungleMrec;

    @Override
    public void load(@NonNull Activity activity, @NonNull final UnifiedMrecParams mrecParams, @NonNull VungleNetwork.RequestParams requestParams, @NonNull final UnifiedMrecCallback callback) throws Exception {
        final String mPlacementId = requestParams.placementId;
        BannerAdConfig mBannerAdConfig = new BannerAdConfig();
        // The ad is muted unless the request explicitly sets isMuted to false; both null and true
        // mute it.
        mBannerAdConfig.setMuted(requestParams.isMuted == null || requestParams.isMuted);
        mBannerAdConfig.setAdSize(AdConfig.AdSize.VUNGLE_MREC);
        // The listener carries the same placement ID and config that go to loadBanner.
        VungleUnifiedViewAdAdListener<UnifiedMrecCallback> viewAdListener =
                new VungleMrecAdListener(callback, mPlacementId, mBannerAdConfig);
        Banners.loadBanner(mPlacementId, mBannerAdConfig, viewAdListener);
    }

    @Override
    public void onShow() {
        super.onShow();
        if (vungleMrec != null) {
            // The ad is rendered first and only then marked visible.
            vungleMrec.renderAd();
            vungleMrec.setAdVisibility(true);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (vungleMrec != null) {
            vungleMrec.setAdVisibility(false);
        }
    }

    public void onDestroy() {
        if (vungleMrec != null) {
            vungleMrec.setAdVisibility(false);
            vungleMrec.destroyAd();
            // Clearing the field turns later show, hide and destroy calls into no-ops until
            // another load succeeds.
            vungleMrec = null;
        }
    }

    final class VungleMrecAdListener extends VungleUnifiedViewAdAdListener<UnifiedMrecCallback> {
        VungleMrecAdListener(
                @NonNull UnifiedMrecCallback unifiedMrecCallback,
                @NonNull String placementId,
                @NonNull BannerAdConfig bannerAdConfig) {
            super(unifiedMrecCallback, placementId, bannerAdConfig);
        }

        @Override
        public void viewAdLoaded(@NonNull VungleBanner vungleBanner, @NonNull AdConfig.AdSize adSize) {
            // This is the only place the outer banner field is assigned, so show, hide and destroy
            // depend on this callback having fired.
            vungleMrec = vungleBanner;
            callback.onAdLoaded(vungleMrec);
        }
    }
}
