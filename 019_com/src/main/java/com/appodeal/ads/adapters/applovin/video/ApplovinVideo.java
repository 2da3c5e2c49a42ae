/*
 * Adapts an AppLovin interstitial ad to the unified video contract, using the static
 * ApplovinFullscreenAd helpers to reuse ads that were already received. load first asks those
 * helpers for an ad for the zone and reports success at once if one exists. Otherwise it requests
 * an ad from the SDK's ad service, and the nested listener stores the result both through the
 * helpers and back in this object before it reports success. show then wraps the stored ad in a
 * new dialog for the given activity, and the listener forwards display and playback events to the
 * callback.
 */
package com.appodeal.ads.adapters.applovin.video;

import android.app.Activity;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.appodeal.ads.adapters.applovin.ApplovinFullscreenAd;
import com.appodeal.ads.adapters.applovin.ApplovinNetwork;
import com.appodeal.ads.adapters.applovin.ApplovinUnifiedListener;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.appodeal.ads.unified.UnifiedVideoParams;

public class ApplovinVideo extends UnifiedVideo<ApplovinNetwork.RequestParams> {

    /**
     * Kept from load because show must build its dialog with the same SDK instance.
     */
    private AppLovinSdk appLovinSdk;
    private AppLovinAd appLovinAd;
    /**
     * Built in load with a back-reference to this object, so the asynchronous result can fill
     * appLovinAd.
     */
    private ApplovinVideoListener listener;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedVideoParams unifiedAdParams,
                     @NonNull ApplovinNetwork.RequestParams adRequestParams,
                     @NonNull UnifiedVideoCallback callback) {
        appLovinSdk = adRequestParams.sdk;
        listener = new ApplovinVideoListener(callback, this);

        // A non-null result skips the ad-service request entirely and reports loaded
        // synchronously.
        appLovinAd = ApplovinFullscreenAd.getPreloadedInterstitialAd(adRequestParams.zoneId);

        if (appLovinAd != null) {
            callback.onAdLoaded();
        } else {
            AppLovinAdService adService = appLovinSdk.getAdService();
            // A null or zero-length zone id falls back to a generic interstitial-size request
            // rather than a zone request.
            if (TextUtils.isEmpty(adRequestParams.zoneId)) {
                adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, listener);
            } else {
                adService.loadNextAdForZoneId(adRequestParams.zoneId, listener);
            }
        }
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedVideoCallback callback) {
        if (appLovinAd != null) {
            // Each show call makes a new dialog tied to the caller's activity, and the listener is
            // attached for display, click and playback before rendering.
            AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(appLovinSdk, activity);
            dialog.setAdDisplayListener(listener);
            dialog.setAdClickListener(listener);
            dialog.setAdVideoPlaybackListener(listener);
            dialog.showAndRender(appLovinAd);
        } else {
            // Reached when load never produced an ad, when the ad-service request has not yet
            // answered, or after onDestroy.
            callback.onAdShowFailed();
        }
    }

    @Override
    public void onDestroy() {
        appLovinAd = null;
        appLovinSdk = null;
        listener = null;
    }

    // ----------------------------------------------------------------------------------------
    // AD LISTENER
    // ----------------------------------------------------------------------------------------

    @VisibleForTesting
    static final class ApplovinVideoListener extends ApplovinUnifiedListener<UnifiedVideoCallback>
            implements AppLovinAdDisplayListener, AppLovinAdVideoPlaybackListener {

        /**
         * Gives the load callback access to the adapter's private appLovinAd field, which show
         * reads.
         */
        private final ApplovinVideo adObject;

        ApplovinVideoListener(UnifiedVideoCallback callback, ApplovinVideo adObject) {
            super(callback);
            this.adObject = adObject;
        }

        // ----------------------------------------------------------------------------------------
        // ADLOAD LISTENER
        // ----------------------------------------------------------------------------------------

        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            // Handing the ad to the helpers lets a later load return it through
            // getPreloadedInterstitialAd without a new request.
            ApplovinFullscreenAd.addPreloadedInterstitialAd(appLovinAd);
            // This is set before onAdLoaded, so a show triggered from that callback already finds
            // the ad.
            adObject.appLovinAd = appLovinAd;
            callback.onAdLoaded();
        }

        // ----------------------------------------------------------------------------------------
        // AD DISPLAY LISTENER
        // ----------------------------------------------------------------------------------------

        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            callback.onAdShown();
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            callback.onAdClosed();
        }

        // ----------------------------------------------------------------------------------------
        // AD VIDEO PLAYBACK  LISTENER
        // ----------------------------------------------------------------------------------------

        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {

        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd,
                                       double percentViewed,
                                       boolean fullyWatched) {
            // percentViewed is unused, and only a video reported as fully watched produces
            // onAdFinished.
            if (fullyWatched) {
                callback.onAdFinished();
            }
        }

    }

}
