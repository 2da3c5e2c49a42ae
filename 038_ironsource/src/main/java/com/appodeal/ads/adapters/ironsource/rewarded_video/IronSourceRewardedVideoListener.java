/*
 * Relays IronSource demand-only rewarded video events for a single instance id to a unified
 * rewarded callback. Each handler first compares the event's id with instanceId and drops events
 * for other instances. The loaded flag, seeded by the caller and set on the first successful load,
 * turns any later load success or failure into an expiry report. Error events are printed through
 * the callback, and IronSource error codes become load or show errors.
 */
package com.appodeal.ads.adapters.ironsource.rewarded_video;

import android.text.TextUtils;

import com.appodeal.ads.ShowError;
import com.appodeal.ads.adapters.ironsource.IronSourceNetwork;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

public final class IronSourceRewardedVideoListener implements ISDemandOnlyRewardedVideoListener {

    /**
     * Compared by TextUtils.equals, so two null ids also match.
     */
    public final String instanceId;
    public final UnifiedRewardedCallback callback;

    // Set once an ad for this instance has loaded; later load events report expiry
    public boolean loaded;

    public IronSourceRewardedVideoListener(String instanceId, UnifiedRewardedCallback callback, boolean loaded) {
        this.instanceId = instanceId;
        this.callback = callback;
        this.loaded = loaded;
    }

    @Override
    public void onRewardedVideoAdOpened(String s) {
        if (TextUtils.equals(s, instanceId)) {
            callback.onAdShown();
        }
    }

    @Override
    public void onRewardedVideoAdClosed(String s) {
        if (TextUtils.equals(s, instanceId)) {
            callback.onAdClosed();
        }
    }

    @Override
    public void onRewardedVideoAdLoadSuccess(String s) {
        if (TextUtils.equals(s, instanceId)) {
            // Example: constructed with loaded false, a first load success sets the flag and
            // reports onAdLoaded; a second success for the same id reports onAdExpired.
            if (loaded) {
                callback.onAdExpired();
            } else {
                loaded = true;
                callback.onAdLoaded();
            }
        }
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String s, IronSourceError ironSourceError) {
        if (TextUtils.equals(s, instanceId)) {
            // Once an ad has loaded, a load failure also reports expiry and returns before any
            // load-failure handling.
            if (loaded) {
                callback.onAdExpired();
                return;
            }
            if (ironSourceError != null) {
                callback.printError(ironSourceError.getErrorMessage(), ironSourceError.getErrorCode());
                // The IronSource error code is converted by IronSourceNetwork.mapError before
                // reaching the callback.
                callback.onAdLoadFailed(IronSourceNetwork.mapError(ironSourceError.getErrorCode()));
            } else {
                // Without an error object, the load failure is reported with a null error.
                callback.onAdLoadFailed(null);
            }
        }
    }

    @Override
    public void onRewardedVideoAdRewarded(String s) {
        if (TextUtils.equals(s, instanceId)) {
            // IronSource's reward event is reported as onAdFinished.
            callback.onAdFinished();
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(String s, IronSourceError ironSourceError) {
        if (TextUtils.equals(s, instanceId)) {
            if (ironSourceError != null) {
                callback.printError(ironSourceError.getErrorMessage(), ironSourceError.getErrorCode());
            }
            // A missing error still yields a show error, with an empty message and code 0.
            String message = ironSourceError != null ? ironSourceError.getErrorMessage() : "";
            int code = ironSourceError != null ? ironSourceError.getErrorCode() : 0;
            callback.onAdShowFailed(new ShowError.NetworkShowError.ErrorOnCallback(message, code));
        }
    }

    @Override
    public void onRewardedVideoAdClicked(String s) {
        if (TextUtils.equals(s, instanceId)) {
            callback.onAdClicked();
        }
    }
}
