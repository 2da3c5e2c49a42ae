/*
 * Translates IronSource events for one instance into UnifiedInterstitialCallback calls for the
 * IronSourceInterstitial that created this listener. It reads the ad's loaded and failed flags to
 * tell the answer to a pending load from a late, stale ready event. On load failure, close and
 * show failure it unsubscribes itself from IronSourceNetwork and resets the in-progress state, so
 * another instance can load. SDK errors are logged through printError before they are mapped or
 * wrapped.
 */
package com.appodeal.ads.adapters.ironsource.interstitial;

import com.appodeal.ads.ShowError.NetworkShowError.ErrorOnCallback;
import com.appodeal.ads.adapters.ironsource.IronSourceNetwork;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

public final class InterstitialInstanceListener implements ISDemandOnlyInterstitialListener {

    /**
     * Read only for its loaded and failed flags, which are set once the framework has seen the
     * load outcome.
     */
    public final IronSourceInterstitial ad;
    public final UnifiedInterstitialCallback callback;

    public InterstitialInstanceListener(IronSourceInterstitial interstitial, UnifiedInterstitialCallback callback) {
        this.ad = interstitial;
        this.callback = callback;
    }

    @Override
    public void onInterstitialAdReady(String instanceId) {
        // Neither flag is set, so the load is still pending and this event is its answer.
        if (!ad.loaded && !ad.failed) {
            callback.onAdLoaded();
        } else {
            // Ready event after the load already finished: release the instance and expire a loaded ad
            IronSourceNetwork.unsubscribeInterstitialListener(instanceId);
            IronSourceNetwork.setInProgressInstance(false);
            // If the ad had already failed, the stale event only releases the instance and does
            // not send another callback.
            if (ad.loaded) {
                callback.onAdExpired();
            }
        }
    }

    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        IronSourceNetwork.unsubscribeInterstitialListener(instanceId);
        // Unlike close and show failure, this path calls prepareInstance rather than only clearing
        // the in-progress flag.
        IronSourceNetwork.prepareInstance();
        if (ironSourceError != null) {
            callback.printError(ironSourceError.getErrorMessage(), ironSourceError.getErrorCode());
            // The SDK error code is mapped to a framework LoadingError; a null error is reported
            // as a null reason.
            callback.onAdLoadFailed(IronSourceNetwork.mapError(ironSourceError.getErrorCode()));
        } else {
            callback.onAdLoadFailed(null);
        }
    }

    @Override
    public void onInterstitialAdOpened(String s) {
        callback.onAdShown();
    }

    @Override
    public void onInterstitialAdClosed(String instanceId) {
        IronSourceNetwork.unsubscribeInterstitialListener(instanceId);
        // The flag is cleared before onAdClosed, so the in-progress state is already reset when
        // the framework reacts to the close.
        IronSourceNetwork.setInProgressInstance(false);
        callback.onAdClosed();
    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        IronSourceNetwork.unsubscribeInterstitialListener(instanceId);
        IronSourceNetwork.setInProgressInstance(false);
        if (ironSourceError != null) {
            callback.printError(ironSourceError.getErrorMessage(), ironSourceError.getErrorCode());
        }
        // A null error becomes an empty message with code 0.
        callback.onAdShowFailed(new ErrorOnCallback(ironSourceError == null ? "" : ironSourceError.getErrorMessage(), ironSourceError == null ? 0 : ironSourceError.getErrorCode()));
    }

    @Override
    public void onInterstitialAdClicked(String instanceId) {
        callback.onAdClicked();
    }
}
