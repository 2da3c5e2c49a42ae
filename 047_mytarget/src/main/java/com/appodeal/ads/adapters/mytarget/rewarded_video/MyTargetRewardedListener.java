/*
 * Translates myTarget rewarded ad events into matching calls on the unified rewarded callback, one
 * call per event, except a failed load, which is both logged and reported.
 */
package com.appodeal.ads.adapters.mytarget.rewarded_video;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.my.target.ads.Reward;
import com.my.target.ads.RewardedAd;

class MyTargetRewardedListener implements RewardedAd.RewardedAdListener {

    private UnifiedRewardedCallback callback;

    MyTargetRewardedListener(UnifiedRewardedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoad(@NonNull RewardedAd ad) {
        callback.onAdLoaded();
    }

    @Override
    public void onNoAd(@NonNull String reason, @NonNull RewardedAd ad) {
        // The SDK's reason text is only logged; the failure itself is reported with no error
        // object.
        callback.printError(reason, null);
        callback.onAdLoadFailed(null);
    }

    @Override
    public void onClick(@NonNull RewardedAd ad) {
        callback.onAdClicked();
    }

    @Override
    public void onDismiss(@NonNull RewardedAd ad) {
        callback.onAdClosed();
    }

    @Override
    public void onReward(@NonNull Reward reward, @NonNull RewardedAd ad) {
        // Earning the reward counts as the ad being finished; the reward's contents are not passed
        // on.
        callback.onAdFinished();
    }

    @Override
    public void onDisplay(@NonNull RewardedAd ad) {
        callback.onAdShown();
    }
}
