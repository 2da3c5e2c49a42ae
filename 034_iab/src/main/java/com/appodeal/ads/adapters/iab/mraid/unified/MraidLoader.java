/*
 * Declares two loads, one from the ad params and one from a url. The five-argument loadAd overload
 * forwards to loadFromUrl by default, so an implementer must supply both abstract methods and may
 * override the overload.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;

/** Loads an MRAID ad from its markup, or from the url its markup is fetched from. */
public interface MraidLoader<P extends UnifiedAdParams, C extends UnifiedAdCallback> {
    void loadAd(@NonNull Context context, @NonNull P params, @NonNull MraidAdParams adParams, @NonNull C callback);

    void loadFromUrl(@NonNull Context context, @NonNull P params, @NonNull MraidAdParams adParams,
                     @NonNull C callback, @NonNull String url);

    /**
     * Takes the same arguments, in the same order, as loadFromUrl and passes them on unchanged.
     */
    default void loadAd(@NonNull Context context, @NonNull P params, @NonNull MraidAdParams adParams,
                        @NonNull C callback, @NonNull String url) {
        loadFromUrl(context, params, adParams, callback, url);
    }
}
