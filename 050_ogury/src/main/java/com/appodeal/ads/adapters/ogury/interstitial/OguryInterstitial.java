/*
 * Wraps one Ogury interstitial per adapter instance. load creates the ad with the application
 * context and the ad unit id, attaches a listener bound to the mediation callback, and starts
 * loading. show plays the ad only if it still exists and has loaded. The nested listener forwards
 * Ogury's load, display, click and close events to the callback and sorts errors into expiry or
 * load failure.
 */
package com.appodeal.ads.adapters.ogury.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.adapters.ogury.OguryAdUnitParams;
import com.appodeal.ads.adapters.ogury.OguryNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.ogury.core.OguryError;
import com.ogury.ed.OguryInterstitialAd;
import com.ogury.ed.OguryInterstitialAdListener;

public class OguryInterstitial extends UnifiedInterstitial<OguryAdUnitParams> {

    /**
     * Set by load and cleared by onDestroy; a second load replaces it with a new ad object.
     */
    private OguryInterstitialAd interstitial;

    @Override
    public void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedInterstitialParams params, @NonNull OguryAdUnitParams networkParams, @NonNull UnifiedInterstitialCallback callback) {
        interstitial = new OguryInterstitialAd(contextProvider.getApplicationContext(), networkParams.adUnitId);
        // The listener is attached before load() so that the load result is delivered to this
        // callback.
        interstitial.setListener(new OguryInterstitialListener(callback));
        interstitial.load();
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedInterstitialCallback callback) {
        // Reports a failed show when load was never called, onDestroy has already run, or the ad
        // has not finished loading.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        } else {
            callback.onAdShowFailed();
        }
    }

    @Override
    public void onDestroy() {
        interstitial = null;
    }

    @VisibleForTesting
    static final class OguryInterstitialListener implements OguryInterstitialAdListener {

        private final UnifiedInterstitialCallback callback;

        OguryInterstitialListener(UnifiedInterstitialCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAdLoaded() {
            callback.onAdLoaded();
        }

        @Override
        public void onAdDisplayed() {
            callback.onAdShown();
        }

        @Override
        public void onAdClicked() {
            callback.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            callback.onAdClosed();
        }

        /**
         * Code 2003 is reported as expiry rather than as a failed load; all other codes go through
         * mapError, which yields null for unlisted codes. A null error object is treated as
         * NoFill.
         */
        @Override
        public void onAdError(OguryError oguryError) {
            if (oguryError != null) {
                int errorCode = oguryError.getErrorCode();
                LoadingError loadingError = OguryNetwork.mapError(errorCode);
                // Printed before branching, so every non-null error is logged with its code
                // whether it ends as expiry or as a load failure.
                callback.printError(oguryError.getLocalizedMessage(), errorCode);
                // 2003: loaded ad has expired
                if (errorCode == 2003) {
                    callback.onAdExpired();
                } else {
                    callback.onAdLoadFailed(loadingError);
                }
            } else {
                callback.onAdLoadFailed(LoadingError.NoFill);
            }
        }
    }
}
