/*
 * Wraps the AppLovin interstitial SDK as an AdNetwork, kept as one lazily created instance. load
 * checks that the SDK is on the classpath, starts it and requests an interstitial, reporting a
 * failure to the dispatcher if the SDK is missing. show renders the ad held in the ad field, so
 * that field must hold a loaded ad before show is called. Display and click events go to
 * AppLovinAdCallbacks.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

class AppLovinAdNetwork extends AdNetwork {
    private static AppLovinAdNetwork instance = null;
    AppLovinAd ad;

    private AppLovinAdNetwork() {

    }

    /**
     * Returns the same instance on every call, creating it on the first.
     */
    static AppLovinAdNetwork getInstance() {
        if (instance == null) {
            instance = new AppLovinAdNetwork();
        }

        return instance;
    }

    @Override
    String getName() {
        return "applovin";
    }

    @Override
    String[] getRequiredClasses() {
        return new String[] { "com.applovin.adview.AppLovinInterstitialActivity" };
    }

    @Override
    boolean isAvailable(Context context) {
        try {
            Class.forName("com.applovin.sdk.AppLovinSdk", false, context.getClass().getClassLoader());
        } catch (ClassNotFoundException exception) {
            return false;
        }

        return true;
    }

    @Override
    void load(Activity activity, AdRequestManager manager) {
        // A missing SDK is reported to the dispatcher right away, so the request does not hang.
        if (!isAvailable(activity)) {
            manager.dispatcher.notifyAdFailedToLoad(this);
            return;
        }

        AppLovinSdk.initializeSdk(activity);
        AppLovinSdk.getInstance(activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdCallbacks());
    }

    @Override
    void show(Activity activity, AdRequestManager manager) {
        AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
        interstitialAd.setAdDisplayListener(new AppLovinAdCallbacks());
        interstitialAd.setAdClickListener(new AppLovinAdCallbacks());
        // Renders whatever ad the field currently holds.
        interstitialAd.showAndRender(ad);
    }
}
