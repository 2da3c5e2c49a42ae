/*
 * Loads full-screen interstitials through Google Ad Manager for the AdMob-based interstitial
 * adapter. load makes a new container and starts an asynchronous Ad Manager load with the key and
 * request from the request params. It passes that container and the mediation callback to
 * InterstitialLoadCallback. On success the callback stores the ad in the shared container, then
 * reports the load. On failure it prints the error details and reports a mapped error.
 */
package com.appodeal.ads.adapters.notsy.interstitial;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.admob.interstitial.UnifiedAdmobInterstitial;
import com.appodeal.ads.adapters.admob.unified.UnifiedAdContainer;
import com.appodeal.ads.adapters.admob.unified.UnifiedAdmobNetwork;
import com.appodeal.ads.adapters.admob.unified.UnifiedAdmobRequestParams;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

public final class NotsyInterstitial extends UnifiedAdmobInterstitial<AdManagerInterstitialAd, AdManagerAdRequest> {

    @Override
    public final void load(
            @NonNull ContextProvider contextProvider,
            @NonNull UnifiedInterstitialParams params,
            @NonNull UnifiedAdmobRequestParams adRequestParam,
            @NonNull UnifiedInterstitialCallback callback
    ) {
        // A new container is made on every load, so an ad from an earlier load is never reused.
        // The callback below gets this same instance.
        unifiedAdContainer = new UnifiedAdContainer<>();
        // The request inside adRequestParam must be an AdManagerAdRequest; any other type makes
        // the cast throw ClassCastException.
        AdManagerInterstitialAd.load(
                contextProvider.getApplicationContext(),
                adRequestParam.key,
                (AdManagerAdRequest) adRequestParam.request,
                new InterstitialLoadCallback(callback, unifiedAdContainer)
        );
    }

    /**
     * Holds the mediation callback and the container that load created, until the SDK reports a
     * result.
     */
    public static final class InterstitialLoadCallback extends AdManagerInterstitialAdLoadCallback {

        @NonNull
        public final UnifiedInterstitialCallback callback;
        @NonNull
        public final UnifiedAdContainer<AdManagerInterstitialAd> adContainer;


        public InterstitialLoadCallback(
                @NonNull UnifiedInterstitialCallback callback,
                @NonNull UnifiedAdContainer<AdManagerInterstitialAd> adContainer
        ) {
            this.callback = callback;
            this.adContainer = adContainer;
        }

        @Override
        public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            // The message and code are printed only when an error object is present. The load
            // failure is reported in either case.
            if (loadAdError != null) {
                callback.printError(loadAdError.getMessage(), loadAdError.getCode());
            }
            callback.onAdLoadFailed(UnifiedAdmobNetwork.mapError(loadAdError));
        }

        @Override
        public final void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
            super.onAdLoaded(interstitialAd);
            // The ad is stored before onAdLoaded is called, so code reacting to the success can
            // already find it in the container.
            this.adContainer.setAd(interstitialAd);
            callback.onAdLoaded();
        }
    }

}
