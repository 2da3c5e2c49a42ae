// Stand-in for the AppLovin MAX SDK's rewarded ad listener (not the real SDK), with the video
// callbacks of the SDK versions that still had them.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    @Deprecated
    void onRewardedVideoStarted(MaxAd ad);

    @Deprecated
    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
