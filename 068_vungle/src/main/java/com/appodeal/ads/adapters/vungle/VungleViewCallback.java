/*
 * Shared load handling for Vungle view ads such as the banner. When the matching placement loads
 * and the SDK confirms it can play at the configured size, the banner view is fetched with this
 * object as its play listener and handed to the subclass through onBannerLoaded. Fullscreen-only
 * events are final no-ops here.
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

public abstract class VungleViewCallback<UnifiedViewAdCallbackType extends UnifiedViewAdCallback> extends VungleAdCallback<UnifiedViewAdCallbackType> {

    @NonNull
    public final BannerAdConfig config;

    public VungleViewCallback(@NonNull UnifiedViewAdCallbackType callback, @NonNull String placementId, @NonNull BannerAdConfig config) {
        super(callback, placementId);
        this.config = config;
    }

    @Override
    public final void onAdStart(@NonNull String id) {}

    @Override
    public final void onAdEnd(String id) {}

    @Override
    public final void onAdRewarded(@NonNull String id) {}

    @Override
    public final void onAdLoad(String id) {
        if (TextUtils.equals(id, placementId)) {
            // The size from the load config is used both for the play check and for
            // onBannerLoaded, so subclasses report the size that was requested.
            AdConfig.AdSize adSize = config.getAdSize();
            if (Banners.canPlayAd(id, adSize)) {
                // Passing this as the listener keeps clicks and errors on the rendered view
                // flowing through the same placement filter.
                VungleBanner banner = Banners.getBanner(id, config, this);
                // A null view is reported as no fill, the same as a failed play check.
                if (banner != null) {
                    // Visibility and destruction of the banner are driven by the adapter
                    banner.disableLifeCycleManagement(true);
                    onBannerLoaded(banner, adSize);
                } else {
                    callback.onAdLoadFailed(LoadingError.NoFill);
                }
            } else {
                callback.onAdLoadFailed(LoadingError.NoFill);
            }
        } else {
            callback.printError(String.format("Placement can't be played (Vungle.canPlayAd(%s) is false).", placementId), null);
            callback.onAdLoadFailed(LoadingError.NoFill);
        }
    }

    public abstract void onBannerLoaded(@NonNull VungleBanner banner, @NonNull AdConfig.AdSize adSize);
}
