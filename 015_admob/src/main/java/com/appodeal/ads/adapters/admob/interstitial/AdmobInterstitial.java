/*
 * Loads and shows a full-screen InterstitialAd using the shared key and AdRequest from
 * AdmobNetwork. load must run before show. show plays the ad only once the SDK reports it loaded
 * and otherwise reports a show failure. AdmobInterstitialListener turns SDK events into callback
 * calls: opened becomes shown, leaving the app becomes a click, and load errors are mapped through
 * AdmobNetwork.mapError.
 */
package com.appodeal.ads.adapters.admob.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.adapters.admob.AdmobNetwork;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitial extends UnifiedInterstitial<AdmobNetwork.RequestParams> {

    @Nullable
    private InterstitialAd interstitialAd;

    @Override
    public void load(@NonNull Activity activity, @NonNull UnifiedInterstitialParams unifiedParams,
                     @NonNull AdmobNetwork.RequestParams requestParams, @NonNull UnifiedInterstitialCallback callback) throws Exception {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(requestParams.key);
        interstitialAd.setAdListener(new AdmobInterstitialListener(callback));
        interstitialAd.loadAd(requestParams.request);
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedInterstitialCallback callback) {
        // Covers both a show called before any load and a show while loading is still in progress.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            callback.onAdShowFailed();
        }
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            // Detaching the listener stops later SDK events from reaching the callback after
            // destroy; the ad object itself is only dropped.
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
    }

    @VisibleForTesting
    static final class AdmobInterstitialListener extends AdListener {
        @NonNull
        private UnifiedInterstitialCallback callback;

        AdmobInterstitialListener(@NonNull UnifiedInterstitialCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            callback.onAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(int error) {
            super.onAdFailedToLoad(error);
            callback.printError(null, error);
            callback.onAdLoadFailed(AdmobNetwork.mapError(error));
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            callback.onAdShown();
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            callback.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            callback.onAdClosed();
        }
    }
}
