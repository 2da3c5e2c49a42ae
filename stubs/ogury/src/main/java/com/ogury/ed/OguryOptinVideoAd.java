// Stand-in for the Ogury SDK (not the real library): an opt-in video (see OguryFullscreenAd).
package com.ogury.ed;

import android.content.Context;

import com.ogury.core.OguryError;

public final class OguryOptinVideoAd extends OguryFullscreenAd {
    private OguryOptinVideoAdListener listener;

    public OguryOptinVideoAd(Context context, String adUnitId) {
        super(adUnitId);
    }

    public void setListener(OguryOptinVideoAdListener listener) {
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
        listener.onAdDisplayed();
        // The reward fires at once here, not after the viewer has watched the video as in the real
        // SDK.
        listener.onAdRewarded(new OguryReward());
        listener.onAdClosed();
    }

    @Override
    public void performClick() {
        listener.onAdClicked();
    }
}
