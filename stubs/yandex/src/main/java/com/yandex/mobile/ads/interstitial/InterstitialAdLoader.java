// Stand-in for the Yandex Mobile Ads SDK (not the real SDK): loads ads by the rule of MobileAds.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;

public class InterstitialAdLoader {
    private final Context context;
    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {
        this.context = context;
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(configuration.getAdUnitId());
        ad.answerLoader(listener);
    }
}
