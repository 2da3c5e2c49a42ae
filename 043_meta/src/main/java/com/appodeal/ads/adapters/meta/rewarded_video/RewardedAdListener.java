/*
 * Maps Meta rewarded video events onto UnifiedRewardedCallback: a load, an impression as shown,
 * completion as finished, a close, a click, and errors. An error destroys the ad, logs the SDK
 * message and code, and is reported as a mapped load failure. Only the callback is held, not the
 * owning MetaRewarded.
 */
package com.appodeal.ads.adapters.meta.rewarded_video;

import com.appodeal.ads.adapters.meta.MetaNetwork;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;

public final class RewardedAdListener implements RewardedVideoAdListener {

    public final UnifiedRewardedCallback callback;

    public RewardedAdListener(UnifiedRewardedCallback unifiedRewardedCallback) {
        this.callback = unifiedRewardedCallback;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        callback.onAdLoaded();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // The SDK's impression log is what counts as the ad being shown.
        callback.onAdShown();
    }

    @Override
    public void onRewardedVideoClosed() {
        callback.onAdClosed();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (ad != null) {
            ad.destroy();
        }
        if (adError != null) {
            callback.printError(adError.getErrorMessage(), adError.getErrorCode());
        }
        // Every error reaches onAdLoadFailed, whatever stage it came from, even when adError is
        // null.
        callback.onAdLoadFailed(MetaNetwork.mapError(adError));
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Completion is reported apart from closing, so a user who closes early never gets
        // onAdFinished.
        callback.onAdFinished();
    }

    @Override
    public void onAdClicked(Ad ad) {
        callback.onAdClicked();
    }
}
