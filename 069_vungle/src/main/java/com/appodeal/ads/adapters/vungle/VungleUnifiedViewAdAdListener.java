/*
 * Shared load logic for view ads such as banners and MRECs. When Vungle reports a loaded
 * placement, it checks the placement can play at the configured size and obtains the view, passing
 * itself as the play listener. The subclass then receives the view through viewAdLoaded.
 */
package com.appodeal.ads.adapters.vungle;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.unified.UnifiedViewAdCallback;
import com.vungle.warren.AdConfig;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.VungleBanner;

public abstract class VungleUnifiedViewAdAdListener<UnifiedViewAdCallbackType extends UnifiedViewAdCallback>
        extends VungleUnifiedAdListener<UnifiedViewAdCallbackType> {

    @NonNull
    private final BannerAdConfig adConfig;

    public VungleUnifiedViewAdAdListener(@NonNull UnifiedViewAdCallbackType callback, @NonNull String placementId, @NonNull BannerAdConfig adConfig) {
        super(callback, placementId);
        this.adConfig = adConfig;
    }

    @Override
    public void onAdLoad(String id) {
        if (TextUtils.equals(id, placementId)) {
            // The size comes from the same config used to request the ad, so the playability check
            // and the view match the load.
            AdConfig.AdSize adSize = adConfig.getAdSize();
            if (Banners.canPlayAd(placementId, adSize)) {
                // Passing this listener means clicks and errors from the shown view reach the same
                // callback as load events.
                VungleBanner adView = Banners.getBanner(placementId, adConfig, this);
                if (adView != null) {
                    // The SDK's own lifecycle handling is turned off; the owning ad object
                    // controls visibility in its show, hide and destroy calls.
                    adView.disableLifeCycleManagement(true);
                    viewAdLoaded(adView, adSize);
                } else {
                    callback.onAdLoadFailed(LoadingError.NoFill);
                }
            } else {
                callback.printError(String.format("Placement can't be played (Vungle.canPlayAd(%s) is false).", placementId), null);
                callback.onAdLoadFailed(LoadingError.NoFill);
            }
        }
    }

    /**
     * Called only with a non-null view that passed the playability check.
     */
    public abstract void viewAdLoaded(@NonNull VungleBanner adView, @NonNull AdConfig.AdSize adSize);

    /**
     * Play start, end and reward events send nothing for view ads.
     */
    @Override
    public final void onAdStart(@NonNull String id) {
    }

    @Override
    public void onAdEnd(String id) {
    }

    @Override
    public void onAdRewarded(@NonNull String id) {
    }
}
