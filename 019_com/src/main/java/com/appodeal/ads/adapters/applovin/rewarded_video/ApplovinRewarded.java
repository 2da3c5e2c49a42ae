/*
 * Adapts an AppLovin incentivized interstitial to the unified rewarded-ad contract. load builds
 * the interstitial from the request's zone id and SDK instance, then preloads it with one listener
 * that turns AppLovin load, display and playback events into calls on the unified callback. show
 * needs a finished load: it reuses the stored interstitial and listener, and otherwise reports
 * failure. onDestroy clears both shared fields.
 */
package com.appodeal.ads.adapters.applovin.rewarded_video;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.appodeal.ads.adapters.applovin.ApplovinNetwork;
import com.appodeal.ads.adapters.applovin.ApplovinUnifiedListener;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;

public class ApplovinRewarded extends UnifiedRewarded<ApplovinNetwork.RequestParams> {

    /**
     * Created again by each load call, and null before the first load and after onDestroy, which
     * show checks for.
     */
    @VisibleForTesting
    AppLovinIncentivizedInterstitial appLovinAd;
    /**
     * Bound to the callback given to load and passed to both preload and show, so show events
     * reach the load-time callback, not the one passed to show.
     */
    @VisibleForTesting
    ApplovinRewardedListener listener;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedRewardedParams unifiedAdParams,
                     @NonNull ApplovinNetwork.RequestParams adRequestParams,
                     @NonNull UnifiedRewardedCallback callback) throws Exception {
        listener = new ApplovinRewardedListener(callback);
        // Each load makes a new interstitial, so a repeated load replaces the previous instance
        // and listener.
        appLovinAd = AppLovinIncentivizedInterstitial.create(adRequestParams.zoneId, adRequestParams.sdk);
        appLovinAd.preload(listener);
    }

    @Override
    public void show(@NonNull Activity activity,
                     @NonNull UnifiedRewardedCallback callback) {
        // Null means load never ran or onDestroy cleared it, and not ready means preload has not
        // delivered an ad yet; both cases fail through the show callback without calling the SDK.
        if (appLovinAd != null && appLovinAd.isAdReadyToDisplay()) {
            // The reward-listener slot is null, so completion reaches the callback only through
            // videoPlaybackEnded on this same listener.
            appLovinAd.show(activity, null, listener, listener, listener);
        } else {
            callback.onAdShowFailed();
        }
    }

    @Override
    public void onDestroy() {
        // After this, show reports onAdShowFailed because its null check fails.
        appLovinAd = null;
        listener = null;
    }

    // ----------------------------------------------------------------------------------------
    // AD LISTENER
    // ----------------------------------------------------------------------------------------

    @VisibleForTesting
    static class ApplovinRewardedListener extends ApplovinUnifiedListener<UnifiedRewardedCallback>
            implements AppLovinAdDisplayListener, AppLovinAdVideoPlaybackListener {

        ApplovinRewardedListener(UnifiedRewardedCallback callback) {
            super(callback);
        }

        // ----------------------------------------------------------------------------------------
        // ADLOAD LISTENER
        // ----------------------------------------------------------------------------------------

        @Override
        public void adReceived(AppLovinAd appLovinAd) {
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
            // percentViewed is ignored, so a playback that ends at 0.9 with fullyWatched false
            // reports nothing more.
            if (fullyWatched) {
                callback.onAdFinished();
            }
        }

    }

}
