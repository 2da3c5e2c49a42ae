// Stand-in for the myTarget SDK (not the real library): a rewarded ad (see FullscreenAd).
package com.my.target.ads;

import android.content.Context;

public final class RewardedAd extends FullscreenAd {
    private RewardedAdListener listener;

    public RewardedAd(int slotId, Context context) {
        super(slotId);
    }

    public interface RewardedAdListener {
        void onLoad(RewardedAd ad);

        void onNoAd(String reason, RewardedAd ad);

        void onClick(RewardedAd ad);

        void onDismiss(RewardedAd ad);

        void onReward(Reward reward, RewardedAd ad);

        void onDisplay(RewardedAd ad);
    }

    public void setListener(RewardedAdListener listener) {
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
        // Display, reward and dismiss fire at once here, unlike the real SDK, which reports them
        // as the viewer watches and closes.
        listener.onDisplay(this);
        listener.onReward(new Reward(), this);
        listener.onDismiss(this);
    }

    @Override
    public void performClick() {
        listener.onClick(this);
    }
}
