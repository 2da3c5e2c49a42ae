/*
 * Connects IronSource demand-only interstitials to the unified interstitial interface. load
 * records the instance id, registers the configured instances with IronSourceNetwork, and proceeds
 * only if that instance may load now. A listener is subscribed for the id before either reporting
 * an already ready ad or requesting one. The requested ad goes through the resumed activity, with
 * IronSourceNetwork's in-progress flag set around the request. show rechecks readiness before
 * displaying, so load must have run first.
 */
package com.appodeal.ads.adapters.ironsource.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodeal.ads.ShowError;
import com.appodeal.ads.adapters.ironsource.IronSourceNetwork;
import com.appodeal.ads.adapters.ironsource.IronsourceAdUnitParams;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.ironsource.mediationsdk.IronSource;

public final class IronSourceInterstitial extends UnifiedInterstitial<IronsourceAdUnitParams> {

    /**
     * Set by load and read by show.
     */
    public String instanceId;
    /**
     * Set by the onLoaded override and never reset in this class.
     */
    public boolean loaded = false;
    /**
     * Set by the onError override and never reset in this class.
     */
    public boolean failed = false;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedInterstitialParams adUnitParams,
                     @NonNull IronsourceAdUnitParams unifiedAdParams,
                     @NonNull UnifiedInterstitialCallback callback) {
        instanceId = unifiedAdParams.instanceId;
        IronSourceNetwork.registerInterstitialInstances(unifiedAdParams.instances);
        if (IronSourceNetwork.canLoadInstance(instanceId)) {
            InterstitialListener listener = new InterstitialListener(this, callback);
            // Subscribed even when the ad is already ready, so later IronSource events for this id
            // reach this callback.
            IronSourceNetwork.subscribeInterstitialListener(instanceId, listener);
            if (IronSource.isISDemandOnlyInterstitialReady(instanceId)) {
                callback.onAdLoaded();
            } else {
                // Marked before the request so other loads see a request in flight; it is cleared
                // again below when no request can be made.
                IronSourceNetwork.setInProgressInstance(true);
                Activity resumedActivity = contextProvider.getResumedActivity();
                if (resumedActivity != null) {
                    IronSource.loadISDemandOnlyInterstitial(resumedActivity, instanceId);
                } else {
                    IronSourceNetwork.setInProgressInstance(false);
                    callback.onAdLoadFailed(LoadingError.InternalError);
                }
            }
        } else if (IronSourceNetwork.isInstanceInProgress()) {
            callback.onAdLoadFailed(LoadingError.Canceled);
        } else {
            callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
        }
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedInterstitialCallback callback) {
        // Readiness is checked again because the ad seen at load time may no longer be ready.
        if (IronSource.isISDemandOnlyInterstitialReady(instanceId)) {
            IronSource.showISDemandOnlyInterstitial(instanceId);
        } else {
            callback.onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow.INSTANCE);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        loaded = true;
    }

    @Override
    public void onError(LoadingError error) {
        super.onError(error);
        failed = true;
    }
}
