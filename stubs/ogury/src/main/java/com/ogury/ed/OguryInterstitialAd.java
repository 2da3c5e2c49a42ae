// Stand-in for the Ogury SDK (not the real library): an interstitial (see OguryFullscreenAd).
package com.ogury.ed;

import android.content.Context;

import com.ogury.core.OguryError;

public final class OguryInterstitialAd extends OguryFullscreenAd {
    private OguryInterstitialAdListener listener;

    public OguryInterstitialAd(Context context, String adUnitId) {
        super(adUnitId);
    }

    public void setListener(OguryInterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    void onLoaded() {
        listener.onAdLoaded();
    }

    @Override
    void onError(OguryError error) {
        listener.onAdError(error);
    }

    @Override
    void onShow() {
        // Both fire at once; the real SDK reports closed only when the viewer closes the ad.
        listener.onAdDisplayed();
        listener.onAdClosed();
    }

    @Override
    public void performClick() {
        listener.onAdClicked();
    }
}
