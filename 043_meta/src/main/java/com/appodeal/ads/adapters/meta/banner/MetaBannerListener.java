/*
 * Translates Audience Network banner events into UnifiedBannerCallback calls for one MetaBannerAd.
 */
package com.appodeal.ads.adapters.meta.banner;

import com.appodeal.ads.adapters.meta.MetaNetwork;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public final class MetaBannerListener implements AdListener {

    public final MetaBannerAd bannerAd;
    public final UnifiedBannerCallback callback;

    public MetaBannerListener(MetaBannerAd bannerAd, UnifiedBannerCallback callback) {
        this.bannerAd = bannerAd;
        this.callback = callback;
    }

    @Override
    public void onLoggingImpression(Ad ad) {}

    @Override
    public void onAdLoaded(Ad ad) {
        // The height comes from the size chosen in MetaBannerAd.load, so it is the 50 or 90 size
        // height.
        callback.onAdLoaded(bannerAd.adView, bannerAd.adSize.getHeight());
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // On failure the SDK ad is destroyed, the raw message and code are logged when an error is
        // present, and the mapped error is reported as a load failure.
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
}
