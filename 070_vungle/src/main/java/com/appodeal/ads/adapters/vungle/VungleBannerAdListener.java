/*
 * Adds banner load handling on top of the shared Vungle listener. When the SDK reports a load for
 * the matching placement, it checks that the banner can play at the configured size and fetches
 * the banner view with this listener attached. It then hands the view to the subclass through
 * onBannerReady, and reports NoFill if either step fails. Start, end and reward events are ignored
 * for banners.
 */
package com.appodeal.ads.adapters.vungle;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedViewAdCallback;
import com.vungle.warren.AdConfig;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.VungleBanner;

public abstract class VungleBannerAdListener<UnifiedViewAdCallbackType extends UnifiedViewAdCallback>
        extends VungleAdListener<UnifiedViewAdCallbackType> {

    @NonNull
    public final BannerAdConfig config;

    public VungleBannerAdListener(@NonNull UnifiedViewAdCallbackType callback, @NonNull String placementId, @NonNull BannerAdConfig config) {
        super(callback, placementId);
        this.config = config;
    }

    @Override
    public final void onAdLoad(String placementId) {
        if (TextUtils.equals(placementId, this.placementId)) {

            // The size comes from the same config used to load, so canPlayAd and getBanner are
            // asked about the same size.
            AdConfig.AdSize adSize = this.config.getAdSize();

            if (Banners.canPlayAd(this.placementId, adSize)) {
                VungleBanner vungleBanner = Banners.getBanner(this.placementId, config, this);
                if (vungleBanner != null) {
                    // Lifecycle management is turned off before hand-off, and the owner then sets
                    // visibility on show and hide.
                    vungleBanner.disableLifeCycleManagement(true);
                    onBannerReady(vungleBanner, adSize);
                    // Returning here skips the NoFill report, which is reached when canPlayAd is
                    // false or getBanner returns null.
                    return;
                }
            }

            callback.onAdLoadFailed(LoadingError.NoFill);
        }
    }

    @Override
    public final void onAdStart(@NonNull String placementId) {
    }

    @Override
    public final void onAdEnd(String placementId) {
    }

    @Override
    public final void onAdRewarded(@NonNull String placementId) {
    }

    /**
     * Receives only a non-null banner that passed canPlayAd and had lifecycle management disabled.
     */
    public abstract void onBannerReady(@NonNull VungleBanner banner, @NonNull AdConfig.AdSize adSize);

}
