// Stand-in for the BidMachine Plus SDK (not the real library): what a banner reports.
package io.bidmachine.plus;

public interface BannerListener {
    void onAdLoaded(AdInfo adInfo);

    void onAdLoadFailed(AdInfo adInfo, BidMachineError error);

    void onAdShowFailed(AdInfo adInfo, BidMachineError error);

    void onAdClicked(AdInfo adInfo);

    void onAdExpired(AdInfo adInfo);

    void onAdRevenuePaid(AdInfo adInfo);
}
