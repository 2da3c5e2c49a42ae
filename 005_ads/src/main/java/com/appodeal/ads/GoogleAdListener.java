/*
 * Forwards AdMob ad events to the shared dispatcher, always naming the AdMob adapter's single
 * instance.
 */
package com.appodeal.ads;

import com.google.android.gms.ads.AdListener;

class GoogleAdListener extends AdListener {

    @Override
    public void onAdLoaded() {
        Appodeal.getManager().dispatcher.notifyAdLoaded(AdMobAdapter.getInstance());
    }

    @Override
    public void onAdFailedToLoad(int error) {
        // The AdMob error code is ignored; every failure is passed on with the flag set to true.
        Appodeal.getManager().dispatcher.handleAdFailure(AdMobAdapter.getInstance(), true);
    }

    @Override
    public void onAdOpened() {
        Appodeal.getManager().dispatcher.notifyAdShown(AdMobAdapter.getInstance());
    }

    @Override
    public void onAdLeftApplication() {
        // Leaving the application is counted as the ad's click event.
        Appodeal.getManager().dispatcher.notifyAdClicked(AdMobAdapter.getInstance());
    }

    @Override
    public void onAdClosed() {
        Appodeal.getManager().dispatcher.notifyAdClosed(AdMobAdapter.getInstance());
    }
}
