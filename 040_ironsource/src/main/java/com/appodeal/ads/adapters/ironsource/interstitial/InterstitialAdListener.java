/*
 * Turns demand-only SDK events for one instance into UnifiedInterstitialCallback calls and
 * releases the shared instance state on terminal events. DemandOnlyInterstitial.load subscribes it
 * under the instance id, and the dispatcher forwards to it. Close, show failure, load failure and
 * a late ready event unsubscribe the id. Close, show failure and a late ready also clear the
 * in-progress flag, while a load failure calls prepareInstance instead.
 */
package com.appodeal.ads.adapters.ironsource.interstitial;

import com.appodeal.ads.ShowError.NetworkShowError.ErrorOnCallback;
import com.appodeal.ads.adapters.ironsource.IronSourceNetwork;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

public final class InterstitialAdListener implements ISDemandOnlyInterstitialListener {

    public final DemandOnlyInterstitial ad;
    public final UnifiedInterstitialCallback callback;

    public InterstitialAdListener(DemandOnlyInterstitial ad, UnifiedInterstitialCallback callback) {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void onInterstitialAdReady(String instanceId) {
        // A ready event after the ad already finished loading or failed releases the instance
        if (ad.isLoaded || ad.isFailed) {
            IronSourceNetwork.unsubscribeInterstitialListener(instanceId);
            IronSourceNetwork.setInProgressInstance(false);
            // Only an ad that had loaded reports expiry; one that had failed is released with no
            // callback.
            if (ad.isLoaded) {
                callback.onAdExpired();
            }
        } else {
            // First ready event: the listener stays subscribed so open, click and close events
            // still arrive.
            callback.onAdLoaded();
        }
    }

    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
        IronSourceNetwork.unsubscribeInterstitialListener(instanceId);
        // Load failure resets through prepareInstance rather than clearing the in-progress flag
        // directly.
        IronSourceNetwork.prepareInstance();
        if (error != null) {
            callback.printError(error.getErrorMessage(), error.getErrorCode());
            callback.onAdLoadFailed(IronSourceNetwork.mapError(error.getErrorCode()));
        } else {
            // With no SDK error the failure is reported with a null reason and nothing is logged.
            callback.onAdLoadFailed(null);
        }
    }

    @Override
    public void onInterstitialAdOpened(String instanceId) {
        callback.onAdShown();
    }

    @Override
    public void onInterstitialAdClosed(String instanceId) {
        IronSourceNetwork.unsubscribeInterstitialListener(instanceId);
        IronSourceNetwork.setInProgressInstance(false);
        callback.onAdClosed();
    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
        IronSourceNetwork.unsubscribeInterstitialListener(instanceId);
        IronSourceNetwork.setInProgressInstance(false);
        if (error != null) {
            callback.printError(error.getErrorMessage(), error.getErrorCode());
        }
        // Without an SDK error the show failure still fires, with an empty message and code 0.
        callback.onAdShowFailed(new ErrorOnCallback(error != null ? error.getErrorMessage() : "", error != null ? error.getErrorCode() : 0));
    }

    @Override
    public void onInterstitialAdClicked(String instanceId) {
        callback.onAdClicked();
    }
}
