// Stand-in for the Ogury SDK (not the real library): what an interstitial reports.
package com.ogury.ed;

import com.ogury.core.OguryError;

public interface OguryInterstitialAdListener {
    void onAdLoaded();

    void onAdDisplayed();

    void onAdClicked();

    void onAdClosed();

    void onAdError(OguryError error);
}
