/*
 * Loads and shows one IronSource demand-only interstitial instance within the UnifiedInterstitial
 * lifecycle. The load method registers the configured instances and subscribes an
 * InterstitialInstanceListener under the instance id. It then either reports an ad that is already
 * ready or asks the SDK to load one using the resumed activity. Later SDK events reach the ad
 * through that listener. The loaded and failed flags are set in onLoaded and onError, and the
 * listener uses them to spot stale ready events. The show method relies on the instanceId assigned
 * in load.
 */
package com.appodeal.ads.adapters.ironsource.interstitial;

import android.app.Activity;

import com.appodeal.ads.ShowError.NetworkShowError.ErrorDuringShow;
import com.appodeal.ads.adapters.ironsource.IronSourceAdParams;
import com.appodeal.ads.adapters.ironsource.IronSourceNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.ironsource.mediationsdk.IronSource;

public final class IronSourceInterstitial extends UnifiedInterstitial<IronSourceAdParams> {

    /**
     * Stays null until load runs; show uses it to query the SDK.
     */
    public String instanceId;

    public boolean loaded = false;
    public boolean failed = false;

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

    @Override
    public void load(ContextProvider context, UnifiedInterstitialParams params, IronSourceAdParams instanceParams, UnifiedInterstitialCallback callback) {
        instanceId = instanceParams.instanceId;
        IronSourceNetwork.registerInterstitialInstances(instanceParams.instances);
        // When loading is refused, the reason is chosen as follows: if another instance is in
        // progress, the load is Canceled; otherwise the ad unit is treated as incorrect.
        if (IronSourceNetwork.canLoadInstance(instanceId)) {
            InterstitialInstanceListener iInstanceListener = new InterstitialInstanceListener(this, callback);
            IronSourceNetwork.subscribeInterstitialListener(instanceId, iInstanceListener);
            // An ad that is already cached is reported at once, without marking an instance in
            // progress; the listener stays subscribed so that show events still arrive.
            if (IronSource.isISDemandOnlyInterstitialReady(instanceId)) {
                callback.onAdLoaded();
                return;
            }
            // The instance is marked in progress before the SDK call, so that a load starting
            // meanwhile is refused.
            IronSourceNetwork.setInProgressInstance(true);
            Activity activity = context.getResumedActivity();
            if (activity != null) {
                IronSource.loadISDemandOnlyInterstitial(activity, instanceId);
            } else {
                // No SDK event will follow here, so the in-progress mark is undone at this point.
                IronSourceNetwork.setInProgressInstance(false);
                callback.onAdLoadFailed(LoadingError.InternalError);
            }
        } else if (IronSourceNetwork.isInstanceInProgress()) {
            callback.onAdLoadFailed(LoadingError.Canceled);
        } else {
            callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
        }
    }

    @Override
    public void show(Activity activity, UnifiedInterstitialCallback callback) {
        // Readiness is checked again at show time; if the ad is not ready, the failure is reported
        // without any call to the SDK.
        if (IronSource.isISDemandOnlyInterstitialReady(instanceId)) {
            IronSource.showISDemandOnlyInterstitial(instanceId);
        } else {
            callback.onAdShowFailed(ErrorDuringShow.INSTANCE);
        }
    }

    @Override
    public void onDestroy() {

    }
}
