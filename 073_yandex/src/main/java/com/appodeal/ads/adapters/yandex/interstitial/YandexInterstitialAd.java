/*
 * Adapts a Yandex interstitial ad to the unified interstitial contract. load builds the ad, sets
 * its ad unit id and a FullscreenAdListener wrapping the callback, then requests it. show plays it
 * only after loading finishes. onDestroy releases it. The ad field is the only shared state, so
 * show and onDestroy act on whatever the latest load stored there.
 */
package com.appodeal.ads.adapters.yandex.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.yandex.FullscreenAdListener;
import com.appodeal.ads.adapters.yandex.YandexNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.yandex.mobile.ads.interstitial.InterstitialAd;

public final class YandexInterstitialAd extends UnifiedInterstitial<YandexNetwork.RequestParams> {

    @Nullable
    public InterstitialAd ad;

    @Override
    public void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedInterstitialParams params, @NonNull YandexNetwork.RequestParams requestParams, @NonNull UnifiedInterstitialCallback callback) {
        // Uses the application context from the provider, because load receives no Activity.
        InterstitialAd ad = new InterstitialAd(contextProvider.getApplicationContext());
        this.ad = ad;
        ad.setAdUnitId(requestParams.yandexKey);
        // The listener is attached before loadAd so that load results reach the callback.
        this.ad.setInterstitialAdEventListener(new FullscreenAdListener<>(callback));
        this.ad.loadAd(requestParams.adRequest);
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedInterstitialCallback callback) {
        // Covers a show before any load and a load still pending or failed; each case reports
        // onAdShowFailed.
        if (ad != null && ad.isLoaded()) {
            ad.show();
        } else {
            callback.onAdShowFailed();
        }
    }

    @Override
    public void onDestroy() {
        // The null check makes a repeated onDestroy harmless. Clearing the field makes a later
        // show report failure.
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }
}
