package com.appodeal.ads.adapters.amazon.mrec;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.appodeal.ads.adapters.amazon.AmazonAdsNetwork;
import com.appodeal.ads.unified.UnifiedMrecCallback;

/**
 * Relays Amazon load events for one MREC view to the Appodeal callback; expand, collapse and
 * dismiss are ignored.
 */
class AmazonAdsMrecListener implements AdListener {

    private AdLayout adView;
    private UnifiedMrecCallback callback;

    AmazonAdsMrecListener(AdLayout adView, UnifiedMrecCallback callback) {
        this.adView = adView;
        this.callback = callback;
    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
        // Only the view is passed, since the MREC size is fixed at load.
        callback.onAdLoaded(adView);
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError adError) {
        // The message and code are printed only for a non-null error. The failure itself is
        // reported in every case, with null when mapError has no match.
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

    }
}
