package com.appodeal.ads;

import com.google.android.gms.ads.AdListener;

/**
 * Forwards AdMob callbacks, always naming the AdMobAdapter instance. Appodeal.getManager() and its
 * dispatcher must be non-null whenever a callback fires.
 */
class GoogleAdListener extends AdListener {

    @Override
    public void onAdLoaded() {
        Appodeal.getManager().dispatcher.onLoaded(AdMobAdapter.getInstance());
    }

    @Override
    public void onAdFailedToLoad(int error) {
        // The error code is dropped; every failure is reported the same way.
        Appodeal.getManager().dispatcher.onFailedToLoad(AdMobAdapter.getInstance(), true);
    }

    @Override
    public void onAdOpened() {
        Appodeal.getManager().dispatcher.onShown(AdMobAdapter.getInstance());
    }

    @Override
    public void onAdLeftApplication() {
        Appodeal.getManager().dispatcher.onLeftApplication(AdMobAdapter.getInstance());
    }

    @Override
    public void onAdClosed() {
        Appodeal.getManager().dispatcher.onClosed(AdMobAdapter.getInstance());
    }
}
