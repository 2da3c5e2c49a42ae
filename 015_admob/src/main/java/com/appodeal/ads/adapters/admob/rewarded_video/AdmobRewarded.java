/*
 * Loads and shows a Google Mobile Ads rewarded ad and relays its load and display events to the
 * unified rewarded callback. load creates a RewardedAd for the unit key and starts the request,
 * and the result arrives later through the load listener. show uses the stored ad only if that ad
 * reports it is loaded; otherwise it reports a show failure at once. The ad and both listeners are
 * kept in fields, and onDestroy clears them.
 */
package com.appodeal.ads.adapters.admob.rewarded_video;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.adapters.admob.AdmobNetwork;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobRewarded extends UnifiedRewarded<AdmobNetwork.RequestParams> {

    @Nullable
    private RewardedAd rewardedAd;

    @Nullable
    private AdmobRewardedLoadListener loadListener;

    @Nullable
    private AdmobRewardedDisplayListener displayListener;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedRewardedParams rewardedParams,
                     @NonNull AdmobNetwork.RequestParams adParams,
                     @NonNull UnifiedRewardedCallback callback) throws Exception {
        rewardedAd = new RewardedAd(activity, adParams.key);
        loadListener = new AdmobRewardedLoadListener(callback);
        rewardedAd.loadAd(adParams.request, loadListener);
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedRewardedCallback callback) {
        // rewardedAd is null if load never ran or after onDestroy, and isLoaded is false while the
        // request is pending or after it failed.
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            displayListener = new AdmobRewardedDisplayListener(callback);
            rewardedAd.show(activity, displayListener);
        } else {
            callback.onAdShowFailed();
        }
    }

    public void onDestroy() {
        // This only drops the references, so a second call does nothing.
        if (rewardedAd != null) {
            rewardedAd = null;
            loadListener = null;
            displayListener = null;
        }
    }

    @VisibleForTesting
    static final class AdmobRewardedLoadListener extends RewardedAdLoadCallback {

        @NonNull
        private UnifiedRewardedCallback callback;

        AdmobRewardedLoadListener(@NonNull UnifiedRewardedCallback callback) {
            this.callback = callback;
        }

        /**
         * Success is reported without an ad object; show later reads the ad from the enclosing
         * class's field.
         */
        public void onRewardedAdLoaded() {
            callback.onAdLoaded();
        }

        public void onRewardedAdFailedToLoad(int error) {
            // As with the MREC listener, the code is logged and then mapped before the failure is
            // reported.
            callback.printError(null, error);
            callback.onAdLoadFailed(AdmobNetwork.mapError(error));
        }
    }

    @VisibleForTesting
    static final class AdmobRewardedDisplayListener extends RewardedAdCallback {

        @NonNull
        private UnifiedRewardedCallback callback;

        AdmobRewardedDisplayListener(@NonNull UnifiedRewardedCallback callback) {
            this.callback = callback;
        }

        public void onRewardedAdOpened() {
            callback.onAdShown();
        }

        public void onRewardedAdClosed() {
            callback.onAdClosed();
        }

        /**
         * Earning the reward is reported as finishing the ad; the reward's amount and type are not
         * passed on.
         */
        public void onUserEarnedReward(@NonNull RewardItem reward) {
            callback.onAdFinished();
        }

        /**
         * The error code is ignored here, unlike load failures, which are logged and mapped.
         */
        public void onRewardedAdFailedToShow(int error) {
            callback.onAdShowFailed();
        }
    }
}
