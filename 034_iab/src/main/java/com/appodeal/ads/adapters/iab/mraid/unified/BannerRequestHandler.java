/*
 * Fits MRAID banner content into the space the banner params allow before handing loading to
 * MraidViewAd. Content that is too wide or too tall is scaled to a height of 50, keeping its
 * aspect ratio; if even that does not fit, the callback gets IncorrectAdunit and nothing loads.
 * The overrides without a url route through loadBanner, which may replace the params with a
 * resized copy, while the url overloads only check the size and pass the original params on.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.appodeal.ads.unified.UnifiedViewAdCallback;
import com.appodeal.ads.unified.UnifiedViewAdParams;

public final class BannerRequestHandler extends MraidViewAd {

    public BannerRequestHandler(MraidViewLoader viewLoader) {
        super(viewLoader);
    }

    /**
     * Example: a 320x100 ad with a maximum of 320x90 becomes 320*50/100 = 160 wide and 50 high.
     * That fits, so a copy of the params with size 160x50 is loaded. The division is integer
     * division, so fractions are dropped.
     */
    public final void loadBanner(@NonNull Context context, @NonNull UnifiedBannerParams params, @NonNull MraidAdParams mraidParams, @NonNull UnifiedBannerCallback callback) {
        int width = mraidParams.width;
        int height = mraidParams.height;
        // An ad that doesn't fit is scaled down to a height of 50
        if (width > params.getMaxWidth(context) || height > params.getMaxHeight(context)) {
            width = width * 50 / height;
            height = 50;
            if (width > params.getMaxWidth(context) || height > params.getMaxHeight(context)) {
                callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
                return;
            } else {
                mraidParams = new MraidAdParams(mraidParams.restrictedData, mraidParams.pageFinishedScript, mraidParams.baseUrl, mraidParams.markup, mraidParams.url, mraidParams.packageName, mraidParams.trackTimeout, mraidParams.fullLoad, mraidParams.isTag, width, height, mraidParams.closeTime);
            }
        }

        // Calls the superclass directly, because this class's own four-argument loadAd overrides
        // lead back to loadBanner and would recurse.
        super.loadAd(context, params, mraidParams, callback);
    }

    /**
     * Checks the same two conditions as loadBanner but does not rebuild the params, so the content
     * keeps its own width and height when the url is loaded.
     */
    public final void loadAd(@NonNull Context context, @NonNull UnifiedViewAdParams params, @NonNull MraidAdParams mraidParams,
            @NonNull UnifiedViewAdCallback callback, @NonNull String url) {
        UnifiedBannerParams bannerParams = (UnifiedBannerParams) params;
        UnifiedBannerCallback bannerCallback = (UnifiedBannerCallback) callback;
        int width = mraidParams.width;
        int height = mraidParams.height;
        // Fails only when the ad fits neither at its own size nor scaled down to a height of 50
        if ((width > bannerParams.getMaxWidth(context) || height > bannerParams.getMaxHeight(context))
                && (width * 50 / height > bannerParams.getMaxWidth(context) || 50 > bannerParams.getMaxHeight(context))) {
            bannerCallback.onAdLoadFailed(LoadingError.IncorrectAdunit);
            return;
        }
        super.loadAd(context, bannerParams, mraidParams, bannerCallback, url);
    }

    @Override
    public final void loadAd(@NonNull Context context, @NonNull UnifiedViewAdParams params, @NonNull MraidAdParams mraidParams,
            @NonNull UnifiedViewAdCallback callback) {
        // Casts the params and callback to their banner types; other types throw
        // ClassCastException.
        loadBanner(context, (UnifiedBannerParams) params, mraidParams, (UnifiedBannerCallback) callback);
    }

    @Override
    public final void loadAd(@NonNull Context context, @NonNull UnifiedAdParams params, @NonNull MraidAdParams mraidParams,
            @NonNull UnifiedAdCallback callback, @NonNull String url) {
        UnifiedBannerParams bannerParams = (UnifiedBannerParams) params;
        UnifiedBannerCallback bannerCallback = (UnifiedBannerCallback) callback;
        int width = mraidParams.width;
        int height = mraidParams.height;
        if ((width > bannerParams.getMaxWidth(context) || height > bannerParams.getMaxHeight(context))
                && (width * 50 / height > bannerParams.getMaxWidth(context) || 50 > bannerParams.getMaxHeight(context))) {
            bannerCallback.onAdLoadFailed(LoadingError.IncorrectAdunit);
            return;
        }
        super.loadAd(context, bannerParams, mraidParams, bannerCallback, url);
    }

    @Override
    public final void loadAd(@NonNull Context context, @NonNull UnifiedAdParams params, @NonNull MraidAdParams mraidParams,
            @NonNull UnifiedAdCallback callback) {
        loadBanner(context, (UnifiedBannerParams) params, mraidParams, (UnifiedBannerCallback) callback);
    }
}
