/*
 * Shows an AppLovin ad as a rewarded (incentivized) interstitial, using the SDK, ad and listeners
 * held by the base class, and reports RendererNotReady through the listener when no ad is held.
 */
package com.meldezo.applovin;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinSdk;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;

public class ApplovinRewardedVideo extends ApplovinFullScreenAd {

    ApplovinRewardedVideo(@NonNull String appLovinToken,
                          @NonNull AppLovinSdk appLovinSdk,
                          @NonNull FullScreenAdListener fullScreenAdListener) {
        super(appLovinToken, appLovinSdk, fullScreenAdListener);
    }

    @Override
    public void show(@NonNull Activity activity) {
        if (appLovinAd != null) {
            AppLovinIncentivizedInterstitial incent = AppLovinIncentivizedInterstitial.create(appLovinSdk);
            // The same inherited listener object fills all four callback parameters, so it must
            // implement every listener type this overload of show expects.
            incent.show(appLovinAd, activity, applovinFullScreenAdListener, applovinFullScreenAdListener, applovinFullScreenAdListener, applovinFullScreenAdListener);
        } else {
            listener.onFullScreenAdFailedToShow(AdError.RendererNotReady);
        }
    }
}
