/*
 * Loads a rewarded video from the ad SDK, shows it on demand and forwards its lifecycle to the
 * framework callback. show plays the ad only when it is loaded and not invalidated, otherwise it
 * reports a show failure. The listener maps the impression to shown, video completion to finished
 * and close to closed; errors destroy the ad and report a load failure. onDestroy releases the ad
 * and clears the field.
 */
package com.appodeal.ads.adapters.meta.rewarded_video;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodeal.ads.ShowError;
import com.appodeal.ads.adapters.meta.MetaAdUnitParams;
import com.appodeal.ads.adapters.meta.MetaNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public final class MetaRewarded extends UnifiedRewarded<MetaAdUnitParams> {

    public RewardedVideoAd rewardedVideoAd;

    @Override
    public void onDestroy() {
        if (rewardedVideoAd != null){
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    public void show(@NonNull Activity activity,
                     @NonNull UnifiedRewardedCallback callback) {
        // A null field means load never ran or onDestroy already did; an invalidated ad is also
        // refused, falling through to the show-failure report.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated()){
            rewardedVideoAd.show();
        }else {
            callback.onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow.INSTANCE);
        }
    }

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedRewardedParams unifiedAdParams,
                     @NonNull MetaAdUnitParams networkAdapter,
                     @NonNull UnifiedRewardedCallback unifiedCallback) {
        // Each load builds a new ad with the application context and the placement id from the ad
        // unit params.
        rewardedVideoAd = new RewardedVideoAd(contextProvider.getApplicationContext(), networkAdapter.placementId);
        RewardedAdListener listener = new RewardedAdListener(unifiedCallback);
        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(listener).build());
    }

    /**
     * Static, holding only the callback; unlike the interstitial listener it destroys nothing on
     * close, leaving release to onDestroy.
     */
    public static final class RewardedAdListener implements RewardedVideoAdListener {
        private final UnifiedRewardedCallback callback;

        public RewardedAdListener(@NonNull UnifiedRewardedCallback callback) {
            this.callback = callback;
        }

        /**
         * Destroys the failed ad, logs the message and code only when an error object exists, then
         * always reports a load failure with the mapped error.
         */
        @Override
        public void onError(Ad ad, AdError error) {
            if (ad != null) {
                ad.destroy();
            }
            if (error != null) {
                callback.printError(error.getErrorMessage(), error.getErrorCode());
            }
            callback.onAdLoadFailed(MetaNetwork.mapError(error));
        }

        @Override
        public void onAdLoaded(Ad ad) {
            callback.onAdLoaded();
        }

        @Override
        public void onAdClicked(Ad ad) {
            callback.onAdClicked();
        }

        /**
         * The impression log is what the framework sees as the ad being shown.
         */
        @Override
        public void onLoggingImpression(Ad ad) {
           callback.onAdShown();
        }

        /**
         * Finished is reported only on the SDK's completion event, separately from close, so
         * closing without completion yields only onAdClosed.
         */
        @Override
        public void onRewardedVideoCompleted() {
            callback.onAdFinished();
        }

        @Override
        public void onRewardedVideoClosed() {
            callback.onAdClosed();
        }
    }
}
