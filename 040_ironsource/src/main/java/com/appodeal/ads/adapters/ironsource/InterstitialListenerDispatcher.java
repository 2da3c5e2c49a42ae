/*
 * Serves as one SDK-facing listener that routes each demand-only interstitial event to the
 * listener stored under that instance id in the static IronSourceNetwork.interstitialListeners
 * map. Every method does the same lookup and forwards the same arguments unchanged. An id with no
 * entry drops the event silently. Because the lookup runs when each event arrives, a listener
 * removed from the map before then never sees the event.
 */
package com.appodeal.ads.adapters.ironsource;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * Forwards demand-only interstitial events to the listener subscribed for the instance id.
 */
public final class InterstitialListenerDispatcher implements ISDemandOnlyInterstitialListener {

    /**
     * Holds no state of its own; all routing state is the static map on IronSourceNetwork.
     */
    public InterstitialListenerDispatcher() {
    }

    @Override
    public void onInterstitialAdReady(String instanceId) {
        // A null here means nothing waits on this instance, so the SDK event is discarded.
        ISDemandOnlyInterstitialListener listener = IronSourceNetwork.interstitialListeners.get(instanceId);
        if (listener != null) {
            listener.onInterstitialAdReady(instanceId);
        }
    }

    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
        // The error, even a null one, is passed on as is; the target listener maps it.
        ISDemandOnlyInterstitialListener listener = IronSourceNetwork.interstitialListeners.get(instanceId);
        if (listener != null) {
            listener.onInterstitialAdLoadFailed(instanceId, error);
        }
    }

    @Override
    public void onInterstitialAdOpened(String instanceId) {
        ISDemandOnlyInterstitialListener listener = IronSourceNetwork.interstitialListeners.get(instanceId);
        if (listener != null) {
            listener.onInterstitialAdOpened(instanceId);
        }
    }

    @Override
    public void onInterstitialAdClosed(String instanceId) {
        ISDemandOnlyInterstitialListener listener = IronSourceNetwork.interstitialListeners.get(instanceId);
        if (listener != null) {
            listener.onInterstitialAdClosed(instanceId);
        }
    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
        // Show failures carry the raw SDK error as well; mapping and logging happen in the target
        // listener.
        ISDemandOnlyInterstitialListener listener = IronSourceNetwork.interstitialListeners.get(instanceId);
        if (listener != null) {
            listener.onInterstitialAdShowFailed(instanceId, error);
        }
    }

    @Override
    public void onInterstitialAdClicked(String instanceId) {
        ISDemandOnlyInterstitialListener listener = IronSourceNetwork.interstitialListeners.get(instanceId);
        if (listener != null) {
            listener.onInterstitialAdClicked(instanceId);
        }
    }
}
