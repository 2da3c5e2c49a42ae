/*
 * Adapts the Presage opt-in video SDK to the unified rewarded contract. load needs a non-empty ad
 * unit id, builds a PresageOptinVideo with it, attaches a listener and starts loading, and show
 * plays the video only when the SDK reports it loaded. The nested listener relays SDK events to
 * the callback given to load, and maps a granted reward to onAdFinished. onDestroy clears the
 * field, so a later show reports failure.
 */
package com.appodeal.ads.adapters.ogury.rewarded_video;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.ogury.OguryNetwork;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;

import io.presage.common.AdConfig;
import io.presage.common.network.models.RewardItem;
import io.presage.interstitial.optinvideo.PresageOptinVideo;
import io.presage.interstitial.optinvideo.PresageOptinVideoCallback;

public class OguryRewarded extends UnifiedRewarded<OguryNetwork.RequestParams> {

    private PresageOptinVideo rewardedVideo;

    @Override
    public void load(@NonNull Activity activity, @NonNull UnifiedRewardedParams unifiedParams, @NonNull OguryNetwork.RequestParams requestParams, @NonNull UnifiedRewardedCallback callback) throws Exception {
        // Unlike the interstitial adapter, a missing ad unit id fails at once with
        // IncorrectAdunit. No SDK object is created, and any earlier one stays in the field.
        if (TextUtils.isEmpty(requestParams.adUnitId)) {
            callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
            return;
        }
        rewardedVideo = new PresageOptinVideo(activity, new AdConfig(requestParams.adUnitId));
        rewardedVideo.setOptinVideoCallback(new OguryRewardedListener(callback));
        rewardedVideo.load();
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedRewardedCallback callback) {
        // A null field, from an early return, no load or onDestroy, and an unloaded video both end
        // in onAdShowFailed.
        if (rewardedVideo != null && rewardedVideo.isLoaded()) {
            rewardedVideo.show();
        } else {
            callback.onAdShowFailed();
        }
    }


    public void onDestroy() {
        // Release the network ad object
        rewardedVideo = null;
    }

    @VisibleForTesting
    static final class OguryRewardedListener implements PresageOptinVideoCallback {
        private final UnifiedRewardedCallback callback;

        OguryRewardedListener(UnifiedRewardedCallback callback) {
            this.callback = callback;
        }

        /**
         * Nothing is reported on availability; the load result comes only from onAdLoaded or the
         * failure callbacks.
         */
        @Override
        public void onAdAvailable() {

        }

        @Override
        public void onAdNotAvailable() {
            callback.onAdLoadFailed(LoadingError.NoFill);
        }

        @Override
        public void onAdLoaded() {
            callback.onAdLoaded();
        }

        @Override
        public void onAdNotLoaded() {
            callback.onAdLoadFailed(LoadingError.NoFill);
        }

        @Override
        public void onAdDisplayed() {
            callback.onAdShown();
        }

        @Override
        public void onAdClosed() {
            callback.onAdClosed();
        }

        /**
         * The RewardItem is not read; only completion is passed on, through onAdFinished.
         */
        @Override
        public void onAdRewarded(RewardItem rewardItem) {
            callback.onAdFinished();
        }

        @Override
        public void onAdError(int errorCode) {
            callback.printError(OguryNetwork.mapMessageError(errorCode), errorCode);
            // The message is logged first. Code 4 is then reported as expiry, and any other code
            // is mapped by mapError into a load failure.
            if (errorCode == 4) {
                callback.onAdExpired();
            } else {
                callback.onAdLoadFailed(OguryNetwork.mapError(errorCode));
            }
        }
    }
}
