// Stand-in for the nexage sourcekit's MRAIDInterstitialListener (not the real library).
package org.nexage.sourcekit.mraid;

public interface MRAIDInterstitialListener {
    void mraidInterstitialLoaded(MRAIDInterstitial mraidInterstitial);

    void mraidInterstitialShow(MRAIDInterstitial mraidInterstitial);

    void mraidInterstitialHide(MRAIDInterstitial mraidInterstitial);

    // Only the newer library version has this one; older callers do not implement it.
    default void mraidInterstitialNoFill(MRAIDInterstitial mraidInterstitial) {
    }
}
