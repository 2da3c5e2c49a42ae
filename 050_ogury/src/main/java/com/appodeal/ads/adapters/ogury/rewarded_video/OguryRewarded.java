/*
 * Wraps one Ogury opt-in video ad as Appodeal rewarded video. load creates the ad with the
 * application context and the ad unit id, attaches a listener bound to the mediation callback, and
 * starts loading. show plays the ad only if it still exists and has loaded. The nested listener
 * forwards load, display, click and close events, and reports a reward as a finished ad. Errors
 * are sorted into expiry or load failure in the same way as for interstitials.
 */
package com.appodeal.ads.adapters.ogury.rewarded_video;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.adapters.ogury.OguryAdUnitParams;
import com.appodeal.ads.adapters.ogury.OguryNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.ogury.core.OguryError;
import com.ogury.ed.OguryOptinVideoAd;
import com.ogury.ed.OguryOptinVideoAdListener;
import com.ogury.ed.OguryReward;

public class OguryRewarded extends UnifiedRewarded<OguryAdUnitParams> {

    /**
     * Set by load and cleared by onDestroy; a second load replaces it with a new ad object.
     */
    private OguryOptinVideoAd rewardedVideo;

    @Override
    public void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedRewardedParams params, @NonNull OguryAdUnitParams networkParams, @NonNull UnifiedRewardedCallback callback) {
        rewardedVideo = new OguryOptinVideoAd(contextProvider.getApplicationContext(), networkParams.adUnitId);
        // The listener is attached before load() so that the load result is delivered to this
        // callback.
        rewardedVideo.setListener(new OguryRewardedListener(callback));
        rewardedVideo.load();
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedRewardedCallback callback) {
        // Reports a failed show when load was never called, onDestroy has already run, or the
        // video has not finished loading.
        if (rewardedVideo != null && rewardedVideo.isLoaded()) {
            rewardedVideo.show();
        } else {
            callback.onAdShowFailed();
        }
    }

    @Override
    public void onDestroy() {
        rewardedVideo = null;
    }

    @VisibleForTesting
    static final class OguryRewardedListener implements OguryOptinVideoAdListener {

        private final UnifiedRewardedCallback callback;

        OguryRewardedListener(UnifiedRewardedCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAdLoaded() {
            callback.onAdLoaded();
        }

        @Override
        public void onAdDisplayed() {
            callback.onAdShown();
        }

        @Override
        public void onAdClicked() {
            callback.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            callback.onAdClosed();
        }

        /**
         * The reward is signalled only through onAdFinished; the contents of the OguryReward
         * object are not read or passed on.
         */
        @Override
        public void onAdRewarded(OguryReward oguryReward) {
            callback.onAdFinished();

        }

        /**
         * Code 2003 is reported as expiry; other codes pass through mapError, so unlisted codes
         * reach onAdLoadFailed as null. A null error object is treated as NoFill.
         */
        @Override
        public void onAdError(OguryError oguryError) {
            if (oguryError != null) {
                int errorCode = oguryError.getErrorCode();
                LoadingError loadingError = OguryNetwork.mapError(errorCode);
                // Printed before branching, so every non-null error is logged with its code
                // whether it ends as expiry or as a load failure.
                callback.printError(oguryError.getLocalizedMessage(), errorCode);
                // 2003: loaded ad has expired
                if (errorCode == 2003) {
                    callback.onAdExpired();
                } else {
                    callback.onAdLoadFailed(loadingError);
                }
            } else {
                callback.onAdLoadFailed(LoadingError.NoFill);
            }
        }
    }
}
