/*
 * Receives the outcome of an AdLoader request for a banner and passes it on. A loaded ad object
 * goes, as MraidAdParams, to the banner adapter's request handler together with the params and
 * callback captured at construction, and a failure goes straight to that callback.
 */
package com.appodeal.ads.adapters.iab.mraid.banner;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.iab.mraid.unified.MraidAdParams;
import com.appodeal.ads.adapters.iab.unified.AdLoader;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;

public final class BannerLoadListener implements AdLoader.AdLoadListener {
    public final BannerAdapter banner;
    public final UnifiedBannerParams params;
    public final UnifiedBannerCallback callback;

    public BannerLoadListener(BannerAdapter banner, UnifiedBannerParams params, UnifiedBannerCallback callback) {
        this.banner = banner;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void onAdLoaded(@NonNull Context context, @NonNull Object ad) {
        // The cast throws ClassCastException if the loader delivers anything other than
        // MraidAdParams.
        banner.requestHandler.loadAd(context, params, (MraidAdParams) ad, callback);
    }

    @Override
    public final void onAdLoadFailed(@Nullable LoadingError reason) {
        callback.onAdLoadFailed(reason);
    }
}
