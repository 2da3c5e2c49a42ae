// Stand-in for the BidMachine Plus SDK (not the real library): an interstitial (see FullscreenAd).
package io.bidmachine.plus;

public final class InterstitialAd extends FullscreenAd<InterstitialListener> {
    public InterstitialAd(BidMachine bidMachine, String placementId) {
        super(placementId);
    }
}
