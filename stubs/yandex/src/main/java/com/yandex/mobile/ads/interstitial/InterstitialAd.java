// Stand-in for the Yandex Mobile Ads SDK (not the real SDK): an interstitial (rules in MobileAds).
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.common.StandInFullscreenAd;

public class InterstitialAd extends StandInFullscreenAd {
    private InterstitialAdEventListener listener;

    public InterstitialAd(Context context) {
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * The request is ignored here, while the real SDK sends its targeting with the ad request.
     */
    public void loadAd(AdRequest request) {
        answer(() -> listener.onAdLoaded(), error -> listener.onAdFailedToLoad(error));
    }

    void answerLoader(InterstitialAdLoadListener loadListener) {
        answer(() -> loadListener.onAdLoaded(this), loadListener::onAdFailedToLoad);
    }

    public void show() {
        InterstitialAdEventListener listener = this.listener;
        if (!takeShow() || listener == null) return;
        MobileAds.onShown(listener::onAdClicked);
        listener.onAdShown();
        listener.onImpression(null);
        listener.onAdDismissed();
    }
}
