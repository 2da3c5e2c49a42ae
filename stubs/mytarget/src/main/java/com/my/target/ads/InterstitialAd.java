// Stand-in for the myTarget SDK (not the real library): an interstitial (see FullscreenAd).
package com.my.target.ads;

import android.content.Context;

public final class InterstitialAd extends FullscreenAd {
    private InterstitialAdListener listener;

    public InterstitialAd(int slotId, Context context) {
        super(slotId);
    }

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(String reason, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    void onLoad() {
        listener.onLoad(this);
    }

    @Override
    void onNoAd(String reason) {
        listener.onNoAd(reason, this);
    }

    @Override
    void onShow() {
        // All three events fire at once here; the real SDK reports dismiss only when the viewer
        // closes the ad.
        listener.onDisplay(this);
        listener.onVideoCompleted(this);
        listener.onDismiss(this);
    }

    @Override
    public void performClick() {
        listener.onClick(this);
    }
}
