/*
 * Adapts IronSource's demand-only rewarded video to the unified rewarded interface, keyed by one
 * instance id. load stores the id, registers a listener that relays IronSource events to the
 * callback, then either reports an already available ad at once or asks IronSource to load one.
 * show must follow load, because it reuses the stored instanceId.
 */
package com.appodeal.ads.adapters.ironsource.rewarded_video;

import android.app.Activity;

import com.appodeal.ads.ShowError;
import com.appodeal.ads.adapters.ironsource.IronSourceAdParams;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.ironsource.mediationsdk.IronSource;

public final class IronSourceRewardedVideo extends UnifiedRewarded<IronSourceAdParams> {

    /**
     * Set by load and read by show, so show before load queries IronSource with a null id.
     */
    public String instanceId;

    @Override
    public void load(ContextProvider contextProvider, UnifiedRewardedParams adParams, IronSourceAdParams params, UnifiedRewardedCallback callback) {
        instanceId = params.instanceId;
        // Checked before registering the listener so the listener knows from the start that an ad
        // exists; a later load event then counts as expiry, not a fresh load.
        boolean alreadyLoaded = IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId);
        IronSource.setISDemandOnlyRewardedVideoListener(new IronSourceRewardedVideoListener(instanceId, callback, alreadyLoaded));
        if (alreadyLoaded) {
            callback.onAdLoaded();
        } else {
            // IronSource loads through an Activity, so without a resumed one the load fails at
            // once with an internal error instead of being attempted.
            Activity activity = contextProvider.getResumedActivity();
            if (activity != null) {
                IronSource.loadISDemandOnlyRewardedVideo(activity, instanceId);
            } else {
                callback.onAdLoadFailed(LoadingError.InternalError);
            }
        }
    }

    @Override
    public void show(Activity activity, UnifiedRewardedCallback callback) {
        // Availability is checked again at show time; if nothing is ready for this instance, the
        // failure goes to the callback and IronSource's show is not called.
        if (IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)) {
            IronSource.showISDemandOnlyRewardedVideo(instanceId);
        } else {
            callback.onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow.INSTANCE);
        }
    }

    @Override
    public void onDestroy() {
    }
}
