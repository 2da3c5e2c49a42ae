/*
 * Adapts a Yandex InterstitialAd to the unified interstitial contract. load builds a new ad for
 * each request, sets its block id from the request key, routes its events to the unified callback
 * through a fullscreen listener, then starts loading. show needs a completed load, and onDestroy
 * releases the ad, so calls are expected in the order load, show, onDestroy.
 */
package com.appodeal.ads.adapters.yandex.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.yandex.YandexNetwork;
import com.appodeal.ads.adapters.yandex.YandexUnifiedFullscreenListener;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.yandex.mobile.ads.InterstitialAd;

public class YandexInterstitial extends UnifiedInterstitial<YandexNetwork.RequestParams> {

    /**
     * Null before the first load and after onDestroy; show checks for this state.
     */
    @Nullable
    private InterstitialAd interstitialAd;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedInterstitialParams unifiedInterstitialParams,
                     @NonNull YandexNetwork.RequestParams requestParams,
                     @NonNull UnifiedInterstitialCallback unifiedInterstitialCallback) throws Exception {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setBlockId(requestParams.yandexKey);
        interstitialAd.setInterstitialEventListener(new YandexUnifiedFullscreenListener<>(unifiedInterstitialCallback));
        interstitialAd.loadAd(requestParams.adRequest);
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedInterstitialCallback unifiedInterstitialCallback) {
        // If the ad was never loaded, has been destroyed or is still loading, the callback gets
        // onAdShowFailed instead of a show attempt.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            unifiedInterstitialCallback.onAdShowFailed();
        }
    }

    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            // Clearing the field makes a repeated onDestroy a no-op and sends any later show to
            // the failure branch.
            interstitialAd = null;
        }
    }
}
