// Stand-in for the BidMachine Plus SDK (not the real library): what a full-screen ad reports.
package io.bidmachine.plus;

public interface FullscreenAdListener {
    void onAdLoaded(AdInfo adInfo);

    void onAdLoadFailed(AdInfo adInfo, BidMachineError error);

    void onAdShown(AdInfo adInfo);

    void onAdShowFailed(AdInfo adInfo, BidMachineError error);

    void onAdClicked(AdInfo adInfo);

    void onAdClosed(AdInfo adInfo);

    void onAdExpired(AdInfo adInfo);

    void onAdRevenuePaid(AdInfo adInfo);
}
