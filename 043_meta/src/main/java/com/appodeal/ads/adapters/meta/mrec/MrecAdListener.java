/*
 * Turns Meta AdListener events for an mrec into UnifiedMrecCallback calls. A successful load
 * passes the AdView held by the owning MetaMrec. An error destroys the failed ad, logs the SDK
 * message and code, and reports a mapped load failure. Clicks are forwarded and impressions
 * ignored.
 */
package com.appodeal.ads.adapters.meta.mrec;

import com.appodeal.ads.adapters.meta.MetaNetwork;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public final class MrecAdListener implements AdListener {

    public final MetaMrec mrecAd;
    public final UnifiedMrecCallback callback;

    public MrecAdListener(MetaMrec mrecAd, UnifiedMrecCallback unifiedMrecCallback) {
        this.mrecAd = mrecAd;
        this.callback = unifiedMrecCallback;
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        /* no-op */
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Either argument may be null, so each step is guarded on its own.
        if (ad != null) {
            ad.destroy();
        }
        if (adError != null) {
            callback.printError(adError.getErrorMessage(), adError.getErrorCode());
        }
        // Runs even when adError is null, passing whatever mapError gives for it.
        callback.onAdLoadFailed(MetaNetwork.mapError(adError));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The view comes from the MetaMrec field rather than the ad argument, so it is null if
        // onDestroy ran first.
        callback.onAdLoaded(mrecAd.adView);
    }

    @Override
    public void onAdClicked(Ad ad) {
        callback.onAdClicked();
    }
}
