/*
 * Serves the unified video type using the same Yandex InterstitialAd class as the interstitial
 * adapter. load creates the ad, sets its ad unit id and a FullscreenAdListener around the video
 * callback, then requests it. show plays the ad only after loading completes, and otherwise fails.
 * onDestroy releases it. All three methods share the interstitialAd field.
 */
package com.appodeal.ads.adapters.yandex.video;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.yandex.FullscreenAdListener;
import com.appodeal.ads.adapters.yandex.YandexNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.appodeal.ads.unified.UnifiedVideoParams;
import com.yandex.mobile.ads.interstitial.InterstitialAd;

public final class YandexVideoAd extends UnifiedVideo<YandexNetwork.RequestParams> {

    @Nullable
    public InterstitialAd interstitialAd;

    @Override
    public void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedVideoParams unifiedVideoParams, @NonNull YandexNetwork.RequestParams requestParams, @NonNull UnifiedVideoCallback callback) {
        // Each load replaces the stored instance; show and onDestroy act on the newest one.
        interstitialAd = new InterstitialAd(contextProvider.getApplicationContext());
        this.interstitialAd.setAdUnitId(requestParams.yandexKey);
        // The listener is set before loadAd so that load outcomes reach the video callback.
        this.interstitialAd.setInterstitialAdEventListener(new FullscreenAdListener<>(callback));
        this.interstitialAd.loadAd(requestParams.adRequest);
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedVideoCallback callback) {
        // Not loaded covers never loaded, still loading, failed or destroyed; each case ends in
        // onAdShowFailed.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            callback.onAdShowFailed();
        }
    }

    @Override
    public void onDestroy() {
        // The null check makes onDestroy idempotent. Clearing the field turns a later show into a
        // failure.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
