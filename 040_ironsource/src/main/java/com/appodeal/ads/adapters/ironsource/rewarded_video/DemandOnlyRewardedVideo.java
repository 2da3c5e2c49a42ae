/*
 * Adapts an IronSource demand-only rewarded video instance to the unified rewarded interface. load
 * takes the instance id from the ad unit params and registers a new listener with IronSource. It
 * then either reports an ad that is already available at once or requests one through the resumed
 * activity. show plays the ad only if IronSource still reports it available. load must run before
 * show, because show relies on the instanceId set during load.
 */
package com.appodeal.ads.adapters.ironsource.rewarded_video;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodeal.ads.AdUnitParams;
import com.appodeal.ads.ShowError.NetworkShowError;
import com.appodeal.ads.adapters.ironsource.IronsourceAdUnitParams;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.ironsource.mediationsdk.IronSource;

public final class DemandOnlyRewardedVideo extends UnifiedRewarded<AdUnitParams> {

    public String instanceId;

    @Override
    public void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedRewardedParams params, @NonNull AdUnitParams adNetworkParams, @NonNull UnifiedRewardedCallback callback) {
        // The cast assumes the caller passes IronsourceAdUnitParams; any other subclass throws
        // ClassCastException here.
        IronsourceAdUnitParams ironsourceAdUnitParams = ((IronsourceAdUnitParams) adNetworkParams);
        instanceId = ironsourceAdUnitParams.instanceId;

        // Availability is checked before the listener is built, so the listener knows whether a
        // later load result means expiry.
        boolean isLoaded = IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId);
        IronSource.setISDemandOnlyRewardedVideoListener(
                new DemandOnlyRewardedVideoListener(instanceId, callback, isLoaded));

        if (isLoaded) {
            callback.onAdLoaded();
        } else {
            // Loading needs a resumed activity; without one the request is never made and an
            // internal error is reported instead.
            Activity activity = contextProvider.getResumedActivity();
            if (activity != null) {
                IronSource.loadISDemandOnlyRewardedVideo(activity, instanceId);
            } else {
                callback.onAdLoadFailed(LoadingError.InternalError);
            }
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void show(Activity activity, @NonNull UnifiedRewardedCallback callback) {
        // Availability is checked again because the ad may have expired or been used since it was
        // loaded.
        if (IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)) {
            IronSource.showISDemandOnlyRewardedVideo(instanceId);
        } else {
            callback.onAdShowFailed(NetworkShowError.ErrorDuringShow.INSTANCE);
        }
    }
}
