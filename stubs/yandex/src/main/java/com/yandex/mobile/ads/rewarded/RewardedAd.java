// Stand-in for the Yandex Mobile Ads SDK (not the real SDK): a rewarded ad (rules in MobileAds).
package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.common.StandInFullscreenAd;

public class RewardedAd extends StandInFullscreenAd {
    private RewardedAdEventListener listener;

    public RewardedAd(Context context) {
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        answer(() -> listener.onAdLoaded(), error -> listener.onAdFailedToLoad(error));
    }

    void answerLoader(RewardedAdLoadListener loadListener) {
        answer(() -> loadListener.onAdLoaded(this), loadListener::onAdFailedToLoad);
    }

    public void show() {
        RewardedAdEventListener listener = this.listener;
        if (!takeShow() || listener == null) return;
        MobileAds.onShown(listener::onAdClicked);
        listener.onAdShown();
        listener.onImpression(null);
        // The reward here is always 1 of type coins, while the real SDK reports the reward set for
        // the ad unit.
        listener.onRewarded(new Reward() {
            public int getAmount() {
                return 1;
            }

            public String getType() {
                return "coins";
            }
        });
        listener.onAdDismissed();
    }
}
