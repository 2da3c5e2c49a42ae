/*
 * Shared base for AppLovin full-screen ads. load requests the ad for the bid's token with one
 * combined listener, and that listener stores the received ad into appLovinAd. Subclasses show the
 * ad using appLovinAd, appLovinSdk and that same listener, so the listener stays null until load
 * runs and the ad stays null until one arrives.
 */
package com.meldezo.applovin;

import android.support.annotation.NonNull;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinSdk;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.FullScreenAdObject;

abstract class ApplovinFullScreenAd extends FullScreenAdObject {

    private String adToken;
    protected FullScreenAdListener listener;
    AppLovinAd appLovinAd;
    AppLovinSdk appLovinSdk;
    ApplovinFullScreenAdListener applovinFullScreenAdListener;

    ApplovinFullScreenAd(@NonNull String adToken,
                         @NonNull AppLovinSdk appLovinSdk,
                         @NonNull FullScreenAdListener listener) {
        this.adToken = adToken;
        this.appLovinSdk = appLovinSdk;
        this.listener = listener;
    }

    @Override
    public void load() {
        AppLovinAdService adService = appLovinSdk.getAdService();
        // The listener is kept in a field so a subclass's show attaches this same object, which
        // holds the playback state.
        applovinFullScreenAdListener = new ApplovinFullScreenAdListener(this, listener);
        adService.loadNextAdForAdToken(adToken, applovinFullScreenAdListener);
    }

    @Override
    public void destroy() {
        //STUB
    }
}
