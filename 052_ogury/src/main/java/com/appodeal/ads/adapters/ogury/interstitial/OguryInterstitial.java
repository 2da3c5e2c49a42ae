/*
 * Adapts the Presage interstitial SDK to the unified interstitial contract. load builds a
 * PresageInterstitial, attaches a listener and starts loading, and show displays the ad only when
 * the SDK reports it loaded. The nested listener relays each SDK event to the callback passed to
 * load, not to the one passed to show. After onDestroy the field is null, so a later show reports
 * failure.
 */
package com.appodeal.ads.adapters.ogury.interstitial;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.ogury.OguryNetwork;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;

import io.presage.common.AdConfig;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;

public class OguryInterstitial extends UnifiedInterstitial<OguryNetwork.RequestParams> {

    private PresageInterstitial interstitial;

    @Override
    public void load(@NonNull Activity activity, @NonNull UnifiedInterstitialParams params, @NonNull OguryNetwork.RequestParams requestParams, @NonNull UnifiedInterstitialCallback callback) throws Exception {
        // An empty or null ad unit id is not rejected: the object is then built with the
        // constructor that takes no AdConfig.
        if (TextUtils.isEmpty(requestParams.adUnitId)) {
            interstitial = new PresageInterstitial(activity);
        } else {
            interstitial = new PresageInterstitial(activity, new AdConfig(requestParams.adUnitId));
        }
        // The listener is set before load() is called, so every load event from the SDK reaches
        // the callback.
        interstitial.setInterstitialCallback(new OguryInterstitialListener(callback));
        interstitial.load();
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedInterstitialCallback callback) {
        // A null field, from load never running or onDestroy, and an ad not yet loaded both end in
        // onAdShowFailed.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        } else {
            callback.onAdShowFailed();
        }
    }

    public void onDestroy() {
        // Release the network ad object
        interstitial = null;
    }

    @VisibleForTesting
    static final class OguryInterstitialListener implements PresageInterstitialCallback {
        private final UnifiedInterstitialCallback callback;

        OguryInterstitialListener(UnifiedInterstitialCallback callback) {
            this.callback = callback;
        }

        /**
         * Availability alone reports nothing; success reaches the callback only through
         * onAdLoaded.
         */
        @Override
        public void onAdAvailable() {

        }

        @Override
        public void onAdNotAvailable() {
            callback.onAdLoadFailed(LoadingError.NoFill);
        }

        @Override
        public void onAdLoaded() {
            callback.onAdLoaded();
        }

        @Override
        public void onAdNotLoaded() {
            callback.onAdLoadFailed(LoadingError.NoFill);
        }

        @Override
        public void onAdDisplayed() {
            callback.onAdShown();
        }

        @Override
        public void onAdClosed() {
            callback.onAdClosed();
        }

        @Override
        public void onAdError(int errorCode) {
            callback.printError(OguryNetwork.mapMessageError(errorCode), errorCode);
            // The message is logged first. Code 4 is then reported as expiry, and any other code
            // is mapped by mapError into a load failure.
            if (errorCode == 4) {
                callback.onAdExpired();
            } else {
                callback.onAdLoadFailed(OguryNetwork.mapError(errorCode));
            }
        }
    }
}
