/*
 * Routes each demand-only interstitial event from the IronSource SDK to the listener registered in
 * IronSourceNetwork.interstitialListeners under that event's instance id. This lets one listener
 * object serve several instances at once. Every method does the same lookup and forwards its
 * arguments unchanged. Events for an instance with no registered listener are dropped silently, so
 * unsubscribing an instance stops further events from reaching its ad.
 */
package com.appodeal.ads.adapters.ironsource;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * Forwards IronSource demand-only interstitial events to the listener subscribed for the instance.
 */
public final class IronSourceInterstitialDispatcher implements ISDemandOnlyInterstitialListener {

    @Override
    public final void onInterstitialAdReady(String instanceId) {
        // The lookup runs on every event and is never cached, so a listener that is replaced or
        // removed between events takes effect on the next event.
        ISDemandOnlyInterstitialListener iListener = IronSourceNetwork.interstitialListeners.get(instanceId);
        // The result is null when the instance was never subscribed or was already unsubscribed,
        // for example after a close or a load failure handled by InterstitialInstanceListener.
        if (iListener != null) {
            iListener.onInterstitialAdReady(instanceId);
        }
    }

    @Override
    public final void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        // The error is passed on as received and may be null; the receiving listener handles the
        // null case itself.
        ISDemandOnlyInterstitialListener iListener = IronSourceNetwork.interstitialListeners.get(instanceId);
        if (iListener != null) {
            iListener.onInterstitialAdLoadFailed(instanceId, ironSourceError);
        }
    }

    @Override
    public final void onInterstitialAdOpened(String instanceId) {
        ISDemandOnlyInterstitialListener iListener = IronSourceNetwork.interstitialListeners.get(instanceId);
        if (iListener != null) {
            iListener.onInterstitialAdOpened(instanceId);
        }
    }

    @Override
    public final void onInterstitialAdClosed(String instanceId) {
        ISDemandOnlyInterstitialListener iListener = IronSourceNetwork.interstitialListeners.get(instanceId);
        if (iListener != null) {
            iListener.onInterstitialAdClosed(instanceId);
        }
    }

    @Override
    public final void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        ISDemandOnlyInterstitialListener iListener = IronSourceNetwork.interstitialListeners.get(instanceId);
        if (iListener != null) {
            iListener.onInterstitialAdShowFailed(instanceId, ironSourceError);
        }
    }

    @Override
    public final void onInterstitialAdClicked(String instanceId) {
        ISDemandOnlyInterstitialListener iListener = IronSourceNetwork.interstitialListeners.get(instanceId);
        if (iListener != null) {
            iListener.onInterstitialAdClicked(instanceId);
        }
    }
}
