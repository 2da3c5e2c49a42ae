package com.appodeal.ads.adapters.amazon.banner;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.appodeal.ads.adapters.amazon.AmazonAdsNetwork;
import com.appodeal.ads.unified.UnifiedBannerCallback;

/**
 * Relays Amazon load events for one banner view to the Appodeal callback, passing the view and the
 * height chosen at load time; expand, collapse and dismiss events are ignored.
 */
class AmazonAdsBannerListener implements AdListener {

    private AdLayout adView;
    private UnifiedBannerCallback callback;
    private int targetHeight;

    AmazonAdsBannerListener(AdLayout adView, UnifiedBannerCallback callback, int targetHeight) {
        this.adView = adView;
        this.callback = callback;
        this.targetHeight = targetHeight;
    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
        // Width is passed as -1, while the height is the fixed 90 or 50 set by AmazonAdsBanner.
        callback.onAdLoaded(adView, -1, targetHeight);
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError adError) {
        // Details are printed only when an error object exists, but the failure is always
        // reported, with null for a null error or an unmapped code.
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
