/*
 * Turns IronSource demand-only rewarded video events into calls on one unified callback, ignoring
 * every event whose instance id differs from the one given at construction. The loaded flag links
 * the two load handlers: the first success sets it and reports a load. After that, any further
 * load success or failure for the same instance is reported as expiry. Open, close, reward and
 * click events each map straight onto one callback method.
 */
package com.appodeal.ads.adapters.ironsource.rewarded_video;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.ironsource.IronSourceNetwork;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

public final class IronSourceDemandOnlyRewardedListener implements ISDemandOnlyRewardedVideoListener {

    @NonNull
    public final String instanceId;
    @NonNull
    public final UnifiedRewardedCallback callback;
    // Once an ad has been reported as loaded, further load events mean it expired.
    public boolean loaded;

    public IronSourceDemandOnlyRewardedListener(@NonNull String instanceId, @NonNull UnifiedRewardedCallback callback, boolean loaded) {
        this.instanceId = instanceId;
        this.callback = callback;
        this.loaded = loaded;
    }
    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        // TextUtils.equals matches two nulls and rejects null against a non-null id, so each
        // handler's guard passes only for this instance.
        if (TextUtils.equals(instanceId, this.instanceId)) {
            callback.onAdShown();
        }
    }

    @Override
    public void onRewardedVideoAdClosed(String instanceId) {
        if (TextUtils.equals(instanceId, this.instanceId)) {
            callback.onAdClosed();
        }
    }

    @Override
    public void onRewardedVideoAdLoadSuccess(String instanceId) {
        if (TextUtils.equals(instanceId, this.instanceId)) {
            // Example: built with loaded false, the first success reports onAdLoaded and sets the
            // flag, so a second success for the same id reports onAdExpired.
            if (loaded) {
                callback.onAdExpired();
            } else {
                loaded = true;
                callback.onAdLoaded();
            }
        }
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        if (TextUtils.equals(instanceId, this.instanceId)) {
            // A failure after a reported load becomes expiry, because the callback has already
            // been told an ad is ready.
            if (loaded) {
                callback.onAdExpired();
            } else if (ironSourceError != null) {
                callback.printError(ironSourceError.getErrorMessage(), ironSourceError.getErrorCode());
                // The SDK error code is logged with its message and then mapped to the unified
                // loading error.
                callback.onAdLoadFailed(IronSourceNetwork.mapError(ironSourceError.getErrorCode()));
            } else {
                callback.onAdLoadFailed(null);
            }
        }
    }

    @Override
    public void onRewardedVideoAdRewarded(String instanceId) {
        if (TextUtils.equals(instanceId, this.instanceId)) {
            callback.onAdFinished();
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        if (TextUtils.equals(instanceId, this.instanceId)) {
            // A null error skips only the logging; the show failure is still reported.
            if (ironSourceError != null) {
                callback.printError(ironSourceError.getErrorMessage(), ironSourceError.getErrorCode());
            }
            callback.onAdShowFailed();
        }
    }

    @Override
    public void onRewardedVideoAdClicked(String instanceId) {
        if (TextUtils.equals(instanceId, this.instanceId)) {
            callback.onAdClicked();
        }
    }
}
