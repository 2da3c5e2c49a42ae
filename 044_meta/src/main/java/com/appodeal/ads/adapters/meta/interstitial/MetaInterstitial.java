/*
 * Loads a full-screen interstitial from the ad SDK and shows it on demand, forwarding its events
 * to the framework callback. load creates the ad for the placement and attaches a listener; show
 * plays only an ad that is loaded and not invalidated, otherwise it reports a show failure. The
 * listener maps the SDK impression to shown and dismissal to closed, and destroys the ad on error
 * and on dismissal. onDestroy releases the ad and clears the field.
 */
package com.appodeal.ads.adapters.meta.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodeal.ads.ShowError;
import com.appodeal.ads.adapters.meta.MetaAdUnitParams;
import com.appodeal.ads.adapters.meta.MetaNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public final class MetaInterstitial extends UnifiedInterstitial<MetaAdUnitParams> {

    public InterstitialAd interstitialAd;

    @Override
    public void onDestroy() {
        if (interstitialAd != null){
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void show(@NonNull Activity activity,
                     @NonNull UnifiedInterstitialCallback callback) {
        // A null field means load never ran or onDestroy already did; an ad the SDK marks
        // invalidated is also treated as unshowable.
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()){
            interstitialAd.show();
        }else {
            // The SDK is not called on this path, so this is the only signal the framework gets
            // about the failed show.
            callback.onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow.INSTANCE);
        }

    }

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedInterstitialParams unifiedAdParams,
                     @NonNull MetaAdUnitParams networkAdapter,
                     @NonNull UnifiedInterstitialCallback unifiedCallback) {
        // Uses the application context and the placement id from the ad unit params.
        interstitialAd = new InterstitialAd(contextProvider.getApplicationContext(), networkAdapter.placementId);
        InterstitialAdListener listener = new InterstitialAdListener2(unifiedCallback);
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
    }

    /**
     * Static, so it holds only the callback and acts on the Ad passed by the SDK instead of the
     * outer field.
     */
    public static final class InterstitialAdListener2 implements InterstitialAdListener {
        private final UnifiedInterstitialCallback callback;

        public InterstitialAdListener2(@NonNull UnifiedInterstitialCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onError(Ad ad, AdError error) {
            if (ad != null) {
                ad.destroy();
            }
            if (error != null) {
                callback.printError(error.getErrorMessage(), error.getErrorCode());
            }
            callback.onAdLoadFailed(MetaNetwork.mapError(error));
        }

        @Override
        public void onAdLoaded(Ad ad) {
            callback.onAdLoaded();
        }

        /**
         * The SDK's impression log, not onInterstitialDisplayed, is what marks the ad as shown.
         */
        @Override
        public void onLoggingImpression(Ad ad) {
            callback.onAdShown();
        }

        @Override
        public void onAdClicked(Ad ad) {
            callback.onAdClicked();
        }

        /**
         * Display itself is not reported; onLoggingImpression covers that.
         */
        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // The dismissed ad is destroyed before the close is reported; the outer field keeps
            // referencing it until onDestroy.
            if (ad != null) {
                ad.destroy();
            }
            callback.onAdClosed();
        }

    }
}
