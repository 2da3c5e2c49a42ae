package com.appodeal.ads.adapters.amazon.interstitial;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.appodeal.ads.adapters.amazon.AmazonAdsNetwork;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;

/**
 * Forwards Amazon interstitial events to the Appodeal callback: load success, load failure with a
 * mapped error, and dismissal as close. The shown event comes from AmazonAdsInterstitial.show
 * instead.
 */
class AmazonAdsInterstitialListener implements AdListener {

    private final UnifiedInterstitialCallback callback;

    AmazonAdsInterstitialListener(UnifiedInterstitialCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
        callback.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError adError) {
        // Failure is reported even without an error object, in which case mapError gives null.
        if (adError != null) {
            callback.printError(adError.getMessage(), adError.getCode());
        }
        callback.onAdLoadFailed(AmazonAdsNetwork.mapError(adError));
    }

    @Override
    public void onAdExpanded(Ad ad) {

    }

    @Override
    public void onAdCollapsed(Ad ad) {

    }

    @Override
    public void onAdDismissed(Ad ad) {
        // Dismissal is the only after-show event forwarded; expand and collapse are ignored.
        callback.onAdClosed();
    }
}
