/*
 * Adapts an InMobi interstitial ad to the unified rewarded ad interface. load builds the InMobi ad
 * from the placement in the service params and the shared extras, then starts the request. A
 * nested Listener turns each InMobi event into a call on the rewarded callback passed to load.
 * show plays the ad only once it reports ready, so load must run first, and onDestroy drops the
 * reference kept between the two.
 */
package com.appodeal.ads.adapters.inmobi.rewarded_video;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.inmobi.InmobiNetwork;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

public class Inmobi extends UnifiedRewarded<InmobiNetwork.RequestParams> {

    /**
     * Set by load and read by show. It is null before the first load and after onDestroy, and then
     * show reports a failed show.
     */
    @VisibleForTesting
    InMobiInterstitial inMobiInterstitial;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedRewardedParams rewardedParams,
                     @NonNull InmobiNetwork.RequestParams serviceParams,
                     @NonNull UnifiedRewardedCallback callback) throws Exception {
        // Each load replaces any earlier ad object, so events from this new ad go to the callback
        // given in this call.
        inMobiInterstitial = new InMobiInterstitial(activity, serviceParams.placement, new Listener(callback));
        // Extras come from a static field on RequestParams, so every ad built here gets the same
        // map.
        inMobiInterstitial.setExtras(InmobiNetwork.RequestParams.extras);
        inMobiInterstitial.load();
    }

    @Override
    public void show(@NonNull Activity activity,
                     @NonNull UnifiedRewardedCallback callback) {
        // Shows only an ad that exists and reports itself ready. Otherwise the failure goes
        // straight to the callback and nothing is shown.
        if (inMobiInterstitial != null && inMobiInterstitial.isReady()) {
            inMobiInterstitial.show();
        } else {
            callback.onAdShowFailed();
        }
    }

    public void onDestroy() {
        if (inMobiInterstitial != null) {
            inMobiInterstitial = null;
        }
    }

    @VisibleForTesting
    static final class Listener extends InterstitialAdEventListener {

        private final UnifiedRewardedCallback callback;

        Listener(@NonNull UnifiedRewardedCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAdLoadSucceeded(@NonNull InMobiInterstitial ad, @NonNull AdMetaInfo info) {
            callback.onAdLoaded();
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiInterstitial ad, @NonNull InMobiAdRequestStatus status) {
            if (status != null) {
                callback.printError(status.getMessage(), status.getStatusCode());
            }
            // Every load failure becomes NoFill, whatever the status code. The message and code
            // reach printError only when a status object is present.
            callback.onAdLoadFailed(LoadingError.NoFill);
        }

        public void onAdDisplayed(@NonNull InMobiInterstitial ad, @NonNull AdMetaInfo info) {
            callback.onAdShown();
        }

        public void onAdDisplayFailed(@NonNull InMobiInterstitial ad) {
            callback.onAdShowFailed();
        }

        @Override
        public void onAdClicked(@NonNull InMobiInterstitial ad, Map<Object, Object> params) {
            callback.onAdClicked();
        }

        /**
         * An unlocked reward is reported as onAdFinished. The rewards map is not passed on.
         */
        public void onRewardsUnlocked(@NonNull InMobiInterstitial ad, Map<Object, Object> rewards) {
            callback.onAdFinished();
        }

        public void onAdDismissed(@NonNull InMobiInterstitial ad) {
            callback.onAdClosed();
        }
    }
}
