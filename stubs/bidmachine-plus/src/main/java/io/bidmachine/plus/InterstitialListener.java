// Stand-in for the BidMachine Plus SDK (not the real library): what an interstitial reports.
package io.bidmachine.plus;

public interface InterstitialListener extends FullscreenAdListener {
}
