/*
 * Loads and shows an ironSource demand-only interstitial for one instance id from the ad unit
 * parameters. load registers the instances, asks IronSourceNetwork whether this id may load,
 * subscribes an InterstitialAdListener for later SDK events, and then either reports an ad that is
 * already ready or starts an SDK load from the resumed activity. The isLoaded and isFailed flags,
 * set in the onLoaded and onError hooks, let the listener tell a late ready event from the first.
 * show relies on instanceId having been set by load.
 */
package com.appodeal.ads.adapters.ironsource.interstitial;

import android.app.Activity;

import com.appodeal.ads.ShowError.NetworkShowError.ErrorDuringShow;
import com.appodeal.ads.adapters.ironsource.IronSourceNetwork;
import com.appodeal.ads.adapters.ironsource.IronsourceAdUnitParams;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.ironsource.mediationsdk.IronSource;

public final class DemandOnlyInterstitial extends UnifiedInterstitial<IronsourceAdUnitParams> {

    /**
     * Null until load runs; show passes it straight to the SDK.
     */
    public String instanceId;

    public boolean isLoaded = false;
    public boolean isFailed = false;


    @Override
    public void onLoaded() {
        super.onLoaded();
        isLoaded = true;
    }

    @Override
    public void onError(LoadingError error) {
        super.onError(error);
        isFailed = true;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void show(Activity activity, UnifiedInterstitialCallback callback) {
        if (IronSource.isISDemandOnlyInterstitialReady(instanceId)) {
            IronSource.showISDemandOnlyInterstitial(instanceId);
        } else {
            callback.onAdShowFailed(
                    ErrorDuringShow.INSTANCE
            );
        }
    }

    @Override
    public void load(ContextProvider contextProvider, UnifiedInterstitialParams params, IronsourceAdUnitParams adUnitParams, UnifiedInterstitialCallback callback) {
        instanceId = adUnitParams.instanceId;
        IronSourceNetwork.registerInterstitialInstances(adUnitParams.instances);
        if (IronSourceNetwork.canLoadInstance(instanceId)) {
            InterstitialAdListener listener = new InterstitialAdListener(this, callback);
            IronSourceNetwork.subscribeInterstitialListener(instanceId, listener);
            // An ad the SDK already holds is reported at once, and the listener stays subscribed
            // for show events.
            if (IronSource.isISDemandOnlyInterstitialReady(instanceId)) {
                callback.onAdLoaded();
                return;
            }
            // Set before the SDK call; the null-activity branch clears it again.
            IronSourceNetwork.setInProgressInstance(true);
            Activity activity = contextProvider.getResumedActivity();
            if (activity != null) {
                IronSource.loadISDemandOnlyInterstitial(activity, instanceId);
            } else {
                IronSourceNetwork.setInProgressInstance(false);
                callback.onAdLoadFailed(LoadingError.InternalError);
            }
        } else {
            // A refused id fails as Canceled while an instance is in progress, otherwise as
            // IncorrectAdunit.
            if (IronSourceNetwork.isInstanceInProgress()) {
                callback.onAdLoadFailed(LoadingError.Canceled);
            } else {
                callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
            }
        }
    }
}
