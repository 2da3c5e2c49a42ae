/*
 * Listener for a loaded MRAID banner; it reports the MraidView to the banner callback along with
 * the height fixed when the listener was created.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.explorestack.iab.mraid.MraidView;

public final class MraidBannerViewAd extends MraidViewAdListener<UnifiedBannerCallback> {

    public final int height;

    public MraidBannerViewAd(@NonNull UnifiedBannerCallback callback, @NonNull MraidAdParams adParams, int height) {
        super(callback, adParams);
        this.height = height;
    }

    @Override
    public final void onLoaded(@NonNull MraidView mraidView) {
        callback.onAdLoaded(mraidView, height);
    }
}
