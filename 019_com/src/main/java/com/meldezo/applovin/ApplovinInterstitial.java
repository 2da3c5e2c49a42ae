/*
 * Shows a loaded AppLovin ad as an interstitial dialog and routes its display, click and video
 * events to the listener created in load.
 */
package com.meldezo.applovin;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinSdk;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;

public class ApplovinInterstitial extends ApplovinFullScreenAd {

    ApplovinInterstitial(@NonNull String adToken, @NonNull AppLovinSdk appLovinSdk, @NonNull FullScreenAdListener listener) {
        super(adToken, appLovinSdk, listener);
    }

    @Override
    public void show(@NonNull Activity activity) {
        // appLovinAd is set only once an ad arrives, so calling show before then, or before load,
        // reports RendererNotReady instead of showing.
        if (appLovinAd != null) {
            AppLovinInterstitialAdDialog adDialog = AppLovinInterstitialAd.create(appLovinSdk, activity);
            // Attaching the same listener lets adHidden and videoPlaybackEnded reach the host, so
            // close and completion events are reported.
            adDialog.setAdDisplayListener(applovinFullScreenAdListener);
            adDialog.setAdClickListener(applovinFullScreenAdListener);
            adDialog.setAdVideoPlaybackListener(applovinFullScreenAdListener);
            adDialog.showAndRender(appLovinAd);
        } else {
            listener.onFullScreenAdFailedToShow(AdError.RendererNotReady);
        }
    }

}
