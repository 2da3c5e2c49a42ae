/*
 * Loads a full-screen Amazon interstitial with video creatives turned off, then shows it on
 * request. Load events go through AmazonAdsInterstitialListener, while show results go directly to
 * the callback.
 */
package com.appodeal.ads.adapters.amazon.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.amazon.device.ads.InterstitialAd;
import com.appodeal.ads.adapters.amazon.AmazonAdsNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;

public class AmazonAdsInterstitial extends UnifiedInterstitial<AmazonAdsNetwork.RequestParams> {

    private InterstitialAd interstitialAd;

    @Override
    public void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedInterstitialParams params, @NonNull AmazonAdsNetwork.RequestParams networkParams, @NonNull UnifiedInterstitialCallback callback) {
        interstitialAd = new InterstitialAd(contextProvider.getApplicationContext());
        AmazonAdsInterstitialListener listener = new AmazonAdsInterstitialListener(callback);
        interstitialAd.setListener(listener);

        // Specifies that the Interstitial Ad should not load a video creative.
        networkParams.targetingOptions.setAdvancedOption("enableVideoAds", "false");

        interstitialAd.loadAd(networkParams.targetingOptions);
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedInterstitialCallback callback) {
        // Show succeeds only if load ran, the SDK says the ad is ready and showAd returns true.
        // The checks short-circuit, so showAd is never called on an unready ad, and a show before
        // load reports onAdShowFailed.
        if (interstitialAd != null && interstitialAd.isReady() && interstitialAd.showAd()) {
            callback.onAdShown();
        } else {
            callback.onAdShowFailed();
        }
    }

    @Override
    public void onDestroy() {
        // Only the reference is dropped here, so a later show reports failure.
        interstitialAd = null;
    }
}
