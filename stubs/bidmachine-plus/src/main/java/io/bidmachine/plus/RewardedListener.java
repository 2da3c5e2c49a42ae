// Stand-in for the BidMachine Plus SDK (not the real library): what a rewarded ad reports.
package io.bidmachine.plus;

public interface RewardedListener extends FullscreenAdListener {
    void onAdRewarded(AdInfo adInfo, Reward reward);
}
