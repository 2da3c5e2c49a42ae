/*
 * Connects IronSource demand-only rewarded video to the unified rewarded interface. Unlike the
 * interstitial adapter, it has no instance registry or in-progress flag. Each load installs one
 * listener holding the instance id, the callback and whether an ad was already available. It then
 * reports success at once or requests an ad through the resumed activity. show checks availability
 * again before displaying.
 */
package com.appodeal.ads.adapters.ironsource.rewarded_video;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodeal.ads.ShowError;
import com.appodeal.ads.adapters.ironsource.IronsourceAdUnitParams;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.ironsource.mediationsdk.IronSource;

public final class IronSourceRewarded extends UnifiedRewarded<IronsourceAdUnitParams> {
    public String instanceId;

    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedRewardedParams adUnitParams,
                     @NonNull IronsourceAdUnitParams unifiedAdParams,
                     @NonNull UnifiedRewardedCallback callback) {
        instanceId = unifiedAdParams.instanceId;
        boolean isAdAvailable = IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId);

        // The listener is installed before any load request, so events from that request reach
        // this callback; availability is passed along as seen at this moment.
        IronSource.setISDemandOnlyRewardedVideoListener(new RewardedVideoListener(instanceId, callback, isAdAvailable));
        if (!isAdAvailable) {
            Activity resumedActivity = contextProvider.getResumedActivity();
            if (resumedActivity != null) {
                IronSource.loadISDemandOnlyRewardedVideo(resumedActivity, instanceId);
            } else {
                // Without a resumed activity no request is made, and no shared state needs undoing
                // here.
                callback.onAdLoadFailed(LoadingError.InternalError);
            }
        } else {
            callback.onAdLoaded();
        }
    }

    public void show(@NonNull Activity activity, @NonNull UnifiedRewardedCallback callback) {
        // Availability is rechecked because the ad found during load may be gone by show time.
        if (IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)) {
            IronSource.showISDemandOnlyRewardedVideo(instanceId);
        } else {
            callback.onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow.INSTANCE);
        }
    }

    public void onDestroy() {
    }
}
