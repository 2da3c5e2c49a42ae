/*
 * Loads and shows an Audience Network full-screen ad through UnifiedInterstitial. load creates the
 * SDK ad and attaches a MetaInterstitialListener that reports load, impression, click and close;
 * show is meant to follow a successful load, and onDestroy releases the SDK ad.
 */
package com.appodeal.ads.adapters.meta.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodeal.ads.ShowError.NetworkShowError.ErrorDuringShow;
import com.appodeal.ads.adapters.meta.MetaAdUnitParams;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.facebook.ads.InterstitialAd;

public final class MetaInterstitialAd extends UnifiedInterstitial<MetaAdUnitParams> {

    public InterstitialAd interstitialAd;

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedInterstitialCallback callback) {
        // Show fails without calling the SDK when no ad exists, it has not finished loading, or it
        // has been invalidated since loading.
        if (interstitialAd == null || !interstitialAd.isAdLoaded() || interstitialAd.isAdInvalidated()) {
            callback.onAdShowFailed(ErrorDuringShow.INSTANCE);
        } else {
            interstitialAd.show();
        }
    }

    @Override
    public void load(ContextProvider contextProvider, UnifiedInterstitialParams adParams, MetaAdUnitParams adUnitParams, @NonNull UnifiedInterstitialCallback callback) {
        // Each load replaces interstitialAd with a new SDK object built from the application
        // context and the placement id.
        interstitialAd = new InterstitialAd(contextProvider.getApplicationContext(), adUnitParams.placementId);
        MetaInterstitialListener listener = new MetaInterstitialListener(callback);
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                .withAdListener(listener)
                .build());
    }
}
