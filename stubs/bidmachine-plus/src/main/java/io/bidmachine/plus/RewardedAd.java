// Stand-in for the BidMachine Plus SDK (not the real library): a rewarded ad (see FullscreenAd); the reward comes
// before closed.
package io.bidmachine.plus;

public final class RewardedAd extends FullscreenAd<RewardedListener> {
    public RewardedAd(BidMachine bidMachine, String placementId) {
        super(placementId);
    }

    @Override
    void onReward(AdInfo info) {
        listener.onAdRewarded(info, new Reward());
    }
}
