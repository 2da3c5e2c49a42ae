// Stand-in for the Ogury SDK (not the real library): what an opt-in video reports.
package com.ogury.ed;

import com.ogury.core.OguryError;

public interface OguryOptinVideoAdListener {
    void onAdLoaded();

    void onAdDisplayed();

    void onAdClicked();

    void onAdClosed();

    void onAdRewarded(OguryReward reward);

    void onAdError(OguryError error);
}
