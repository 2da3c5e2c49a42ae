/*
 * Loads and shows AppLovin interstitials. load first reuses an ad from ApplovinFullscreenAd's
 * preloaded store for the zone. Otherwise it asks the SDK ad service for one, by zone id or, when
 * there is no zone id, by generic interstitial size. The nested listener may reject video
 * creatives; any accepted ad goes into the shared store and into this object before the callback
 * hears that it loaded. show needs that stored ad and renders it in a dialog that reports display,
 * hide and click events through the same listener. onDestroy only drops references.
 */
package com.appodeal.ads.adapters.applovin.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.applovin.ApplovinFullscreenAd;
import com.appodeal.ads.adapters.applovin.ApplovinNetwork;
import com.appodeal.ads.adapters.applovin.ApplovinUnifiedListener;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;

public class ApplovinInterstitial extends UnifiedInterstitial<ApplovinNetwork.RequestParams> {

    private AppLovinAd appLovinAd;
    private AppLovinSdk appLovinSdk;
    private ApplovinInterstitialListener listener;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedInterstitialParams serverParameters,
                     @NonNull ApplovinNetwork.RequestParams requestParams,
                     @NonNull UnifiedInterstitialCallback callback) throws Exception {
        // A missing "check_video" key reads as false, so video creatives are accepted unless the
        // server turns the check on.
        boolean checkVideo = requestParams.jsonData.optBoolean("check_video");
        appLovinSdk = requestParams.sdk;
        // The listener is built before the preload branch, so show still has a display listener
        // when no network request is made.
        listener = new ApplovinInterstitialListener(callback, this, checkVideo);
        // On a preload hit, the callback hears at once that the ad loaded and no request is sent.
        appLovinAd = ApplovinFullscreenAd.getPreloadedInterstitialAd(requestParams.zoneId);
        if (appLovinAd != null){
            callback.onAdLoaded();
        } else {
            AppLovinAdService adService = appLovinSdk.getAdService();
            // An empty or null zone id falls back to a request keyed only by the interstitial
            // size.
            if (TextUtils.isEmpty(requestParams.zoneId)) {
                adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, listener);
            } else {
                adService.loadNextAdForZoneId(requestParams.zoneId, listener);
            }
        }
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedInterstitialCallback callback) {
        // appLovinAd is null until an ad arrives or a preload hit occurs, and again after
        // onDestroy; in those cases showing fails through the callback.
        if (appLovinAd != null) {
            AppLovinInterstitialAdDialog adDialog = AppLovinInterstitialAd.create(appLovinSdk, activity);
            adDialog.setAdDisplayListener(listener);
            adDialog.setAdClickListener(listener);
            adDialog.showAndRender(appLovinAd);
        } else {
            callback.onAdShowFailed();
        }
    }

    @Override
    public void onDestroy() {
        appLovinAd = null;
        appLovinSdk = null;
        listener = null;
    }

    @VisibleForTesting
    static final class ApplovinInterstitialListener extends ApplovinUnifiedListener<UnifiedInterstitialCallback> implements AppLovinAdDisplayListener {

        private final ApplovinInterstitial adObject;
        private final boolean checkVideo;

        ApplovinInterstitialListener(UnifiedInterstitialCallback callback, ApplovinInterstitial adObject, boolean checkVideo) {
            super(callback);
            this.adObject = adObject;
            this.checkVideo = checkVideo;
        }

        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            // With checkVideo true, a video ad fails with IncorrectCreative and is neither stored
            // nor assigned, so a later show also fails.
            if (checkVideo && appLovinAd.isVideoAd()) {
                callback.onAdLoadFailed(LoadingError.IncorrectCreative);
            } else {
                // The ad goes into the shared store that load checks first, which lets a later
                // load for the zone skip the request.
                ApplovinFullscreenAd.addPreloadedInterstitialAd(appLovinAd);
                // The listener writes the outer object's field directly, which is why it holds
                // adObject.
                adObject.appLovinAd = appLovinAd;
                callback.onAdLoaded();
            }
        }

        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            callback.onAdShown();
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            callback.onAdClosed();
        }
    }
}
