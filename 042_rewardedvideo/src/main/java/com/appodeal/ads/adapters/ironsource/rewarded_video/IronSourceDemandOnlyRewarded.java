/*
 * Bridges one IronSource demand-only rewarded video instance to the unified rewarded interface.
 * load stores the instance id and installs a listener that forwards SDK events for that id to the
 * callback. If the SDK already has an ad for the id, load reports it at once; otherwise it asks
 * the SDK to load one using the current top activity. show depends on the id stored by load, so it
 * must come after load.
 */
package com.appodeal.ads.adapters.ironsource.rewarded_video;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.ironsource.IronSourceNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.ironsource.mediationsdk.IronSource;

public final class IronSourceDemandOnlyRewarded extends UnifiedRewarded<IronSourceNetwork.RequestParams> {

    public String instanceId;

    @Override
    public void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedRewardedParams params, @NonNull IronSourceNetwork.RequestParams requestParams, @NonNull UnifiedRewardedCallback callback) {
        instanceId = requestParams.instanceId;

        // Availability is read before the listener is built so the listener starts with loaded
        // true when an ad is already cached; any later load event for this instance then counts as
        // expiry, not a second load.
        final boolean isLoaded = IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId);
        IronSource.setISDemandOnlyRewardedVideoListener(new IronSourceDemandOnlyRewardedListener(instanceId, callback, isLoaded));
        if (isLoaded) {
            callback.onAdLoaded();
        } else {
            // The SDK load needs an activity, so with no top activity the load fails with an
            // internal error and the SDK is not called.
            Activity activity = (Activity) contextProvider.getTopActivityFlow().getValue();
            if (activity != null) {
                IronSource.loadISDemandOnlyRewardedVideo(activity, instanceId);
            } else {
                callback.onAdLoadFailed(LoadingError.InternalError);
            }
        }
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedRewardedCallback callback) {
        // Availability is checked again because it can change between load and show.
        if (IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)) {
            IronSource.showISDemandOnlyRewardedVideo(instanceId);
        } else {
            callback.onAdShowFailed();
        }
    }

    @Override
    public void onDestroy() {

    }
}
