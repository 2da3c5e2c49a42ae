// Stand-in for the Yandex Mobile Ads SDK (not the real SDK): loads ads by the rule of MobileAds.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;

public class RewardedAdLoader {
    private final Context context;
    private RewardedAdLoadListener listener;

    public RewardedAdLoader(Context context) {
        this.context = context;
    }

    public void setAdLoadListener(RewardedAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        RewardedAd ad = new RewardedAd(context);
        ad.setAdUnitId(configuration.getAdUnitId());
        ad.answerLoader(listener);
    }
}
