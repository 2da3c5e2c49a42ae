// Stand-in for the AppLovin MAX SDK's rewarded adapter listener (not the real SDK).
package com.applovin.mediation.adapter.listeners;

import android.os.Bundle;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapterError;

public interface MaxRewardedAdapterListener {
    void onRewardedAdLoaded(Bundle extraInfo);

    void onRewardedAdLoadFailed(MaxAdapterError error);

    void onRewardedAdDisplayed();

    void onRewardedAdDisplayFailed(MaxAdapterError error);

    void onRewardedAdClicked();

    void onRewardedAdHidden();

    void onUserRewarded(MaxReward reward);
}
