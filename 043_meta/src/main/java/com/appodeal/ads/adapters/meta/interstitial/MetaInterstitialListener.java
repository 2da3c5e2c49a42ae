/*
 * Maps Audience Network interstitial events onto UnifiedInterstitialCallback calls.
 */
package com.appodeal.ads.adapters.meta.interstitial;

import com.appodeal.ads.adapters.meta.MetaNetwork;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public final class MetaInterstitialListener implements InterstitialAdListener {

    public final UnifiedInterstitialCallback callback;

    public MetaInterstitialListener(UnifiedInterstitialCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // The impression log, not onInterstitialDisplayed, is what reports the ad as shown.
        callback.onAdShown();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {}

    @Override
    public void onAdLoaded(Ad ad) {
        callback.onAdLoaded();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Load errors destroy the SDK ad, log the raw message and code when an error is present,
        // and report a mapped load failure.
        if (ad != null) {
            ad.destroy();
        }
        if (adError != null) {
            callback.printError(adError.getErrorMessage(), adError.getErrorCode());
        }
        callback.onAdLoadFailed(MetaNetwork.mapError(adError));
    }

    @Override
    public void onAdClicked(Ad ad) {
        callback.onAdClicked();
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // The SDK ad is destroyed on dismissal before the close is reported.
        if (ad != null) {
            ad.destroy();
        }
        callback.onAdClosed();
    }
}
