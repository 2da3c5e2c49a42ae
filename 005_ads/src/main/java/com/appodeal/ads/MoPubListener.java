/*
 * Forwards each MoPubInterstitial callback to the current manager's dispatcher, always naming the
 * MoPubAdapter singleton as the source, since the listener holds no adapter reference of its own.
 */
package com.appodeal.ads;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

class MoPubListener implements MoPubInterstitial.InterstitialAdListener {
    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        Appodeal.getManager().dispatcher.notifyAdLoaded(MoPubAdapter.getInstance());
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode moPubErrorCode) {
        // Failures go through handleAdFailure with a true flag rather than through
        // notifyAdFailedToLoad.
        Appodeal.getManager().dispatcher.handleAdFailure(MoPubAdapter.getInstance(), true);
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        Appodeal.getManager().dispatcher.notifyAdShown(MoPubAdapter.getInstance());
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        Appodeal.getManager().dispatcher.notifyAdClicked(MoPubAdapter.getInstance());
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        Appodeal.getManager().dispatcher.notifyAdClosed(MoPubAdapter.getInstance());
        // The dismissed interstitial is destroyed only after the close is reported.
        interstitial.destroy();
    }
}
