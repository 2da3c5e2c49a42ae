/*
 * Bridges an AdLoader result to the interstitial adapter. On success the loaded object is cast to
 * MraidAdParams and loaded through the adapter's interstitial handler with the params and callback
 * stored at construction; on failure the reason, which may be null, is reported to that same
 * callback without touching the adapter.
 */
package com.appodeal.ads.adapters.iab.mraid.interstitial;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.iab.mraid.unified.MraidAdParams;
import com.appodeal.ads.adapters.iab.unified.AdLoader;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;

public final class InterstitialLoadListener implements AdLoader.AdLoadListener {
    public final InterstitialAdapter interstitial;
    public final UnifiedInterstitialParams params;
    public final UnifiedInterstitialCallback callback;

    public InterstitialLoadListener(InterstitialAdapter interstitial, UnifiedInterstitialParams params, UnifiedInterstitialCallback callback) {
        this.interstitial = interstitial;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void onAdLoaded(@NonNull Context context, @NonNull Object ad) {
        // Any object other than MraidAdParams makes the cast throw ClassCastException.
        interstitial.interstitialHandler.loadAd(context, params, (MraidAdParams) ad, callback);
    }

    @Override
    public final void onAdLoadFailed(@Nullable LoadingError reason) {
        callback.onAdLoadFailed(reason);
    }
}
