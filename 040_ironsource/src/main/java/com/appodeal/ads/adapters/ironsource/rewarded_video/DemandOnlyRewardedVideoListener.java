/*
 * Receives IronSource demand-only rewarded video events and forwards them to a single unified
 * callback. IronSource passes an instance id with every event, so each handler ignores events for
 * other instances. The isLoaded flag is seeded by the loader with whether an ad was already
 * available. The first load result reports success or failure, and any load result after a success
 * becomes an expiry notice.
 */
package com.appodeal.ads.adapters.ironsource.rewarded_video;

import android.text.TextUtils;

import com.appodeal.ads.ShowError.NetworkShowError;
import com.appodeal.ads.adapters.ironsource.IronSourceNetwork;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

public final class DemandOnlyRewardedVideoListener implements ISDemandOnlyRewardedVideoListener {

    public final String instanceId;
    public final UnifiedRewardedCallback callback;
    // Once an ad has been reported as loaded, later load results mark it as expired
    public boolean isLoaded;

    public DemandOnlyRewardedVideoListener(String instanceId, UnifiedRewardedCallback callback, boolean isLoaded) {
        this.instanceId = instanceId;
        this.callback = callback;
        this.isLoaded = isLoaded;
    }

    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        // TextUtils.equals also treats two null ids as a match.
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
            // For example, with isLoaded false the first success sets it to true and reports
            // loaded; a second success for the same instance then reports expired.
            if (isLoaded) {
                callback.onAdExpired();
            } else {
                isLoaded = true;
                callback.onAdLoaded();
            }
        }
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
        if (TextUtils.equals(instanceId, this.instanceId)) {
            // Once an ad is loaded, a failed reload also counts as expiry rather than as a load
            // failure.
            if (isLoaded) {
                callback.onAdExpired();
            } else if (error != null) {
                callback.printError(error.getErrorMessage(), error.getErrorCode());
                callback.onAdLoadFailed(IronSourceNetwork.mapError(error.getErrorCode()));
            } else {
                callback.onAdLoadFailed(null);
            }
        }
    }

    @Override
    public void onRewardedVideoAdRewarded(String instanceId) {
        if (TextUtils.equals(instanceId, this.instanceId)) {
            // The reward event is reported as the ad being finished.
            callback.onAdFinished();
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
        if (TextUtils.equals(instanceId, this.instanceId)) {
            if (error != null) {
                callback.printError(error.getErrorMessage(), error.getErrorCode());
            }
            // A show failure is always reported, with an empty message and code 0 when IronSource
            // supplies no error object.
            callback.onAdShowFailed(new NetworkShowError.ErrorOnCallback(
                    error != null ? error.getErrorMessage() : "",
                    error != null ? error.getErrorCode() : 0
            ));
        }
    }

    @Override
    public void onRewardedVideoAdClicked(String instanceId) {
        if (TextUtils.equals(instanceId, this.instanceId)) {
            callback.onAdClicked();
        }
    }
}
