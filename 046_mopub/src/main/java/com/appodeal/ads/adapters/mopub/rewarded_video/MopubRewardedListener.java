/*
 * Forwards MoPub rewarded video events for one load to a UnifiedRewardedCallback. Load failure,
 * playback error and close each call MopubNetwork.unsubscribeRewardedListener for that ad unit
 * before reporting. Success, start, click and completion only pass the event on.
 */
package com.appodeal.ads.adapters.mopub.rewarded_video;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.mopub.MopubNetwork;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;

import java.util.Set;

class MopubRewardedListener implements MoPubRewardedVideoListener {

        @NonNull
        private final UnifiedRewardedCallback callback;

        MopubRewardedListener(@NonNull UnifiedRewardedCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
            callback.onAdLoaded();
        }

        @Override
        public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            MopubNetwork.unsubscribeRewardedListener(adUnitId);
            // The MoPub error is logged with its name and code, then the load fails with a null
            // LoadingError.
            callback.printError(errorCode.toString(), errorCode.getIntCode());
            callback.onAdLoadFailed(null);
        }

        @Override
        public void onRewardedVideoStarted(@NonNull String adUnitId) {
            callback.onAdShown();
        }

        @Override
        public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            MopubNetwork.unsubscribeRewardedListener(adUnitId);
            // A playback error is reported as a failed show, with no error detail passed on.
            callback.onAdShowFailed();
        }

        @Override
        public void onRewardedVideoClicked(@NonNull String adUnitId) {
            callback.onAdClicked();
        }

        @Override
        public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
            // Completion maps to onAdFinished. The reward and the set of ad unit ids are not
            // passed on.
            callback.onAdFinished();
        }

        @Override
        public void onRewardedVideoClosed(@NonNull String adUnitId) {
            // The listener is unsubscribed before the close is reported to the callback.
            MopubNetwork.unsubscribeRewardedListener(adUnitId);
            callback.onAdClosed();
        }
    }
