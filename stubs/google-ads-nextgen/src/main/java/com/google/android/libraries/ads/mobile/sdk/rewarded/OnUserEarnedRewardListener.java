// Stand-in for the Google next-gen mobile ads SDK (not the real library): the reward callback.
package com.google.android.libraries.ads.mobile.sdk.rewarded;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
