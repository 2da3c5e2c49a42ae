/*
 * Wraps a Flurry interstitial in the unified video contract. load fetches an ad for the resumed
 * activity and attaches a FlurryVideoListener that relays Flurry events to the callback. show
 * displays the ad only once Flurry reports it ready, and reports a show failure otherwise. App
 * state changes can expire an ad that was never shown, and onDestroy releases the ad.
 */
package com.appodeal.ads.adapters.flurry.video;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.adapters.flurry.FlurryNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.appodeal.ads.unified.UnifiedVideoParams;
import com.appodeal.ads.utils.app.AppState;
import com.flurry.android.ads.FlurryAdInterstitial;

import java.lang.ref.WeakReference;

public class FlurryVideo extends UnifiedVideo<FlurryNetwork.RequestParams> {

    private FlurryAdInterstitial videoAd;
    /**
     * Captured at load so onAppStateChanged can compare it with the reported activity; held weakly
     * so this adapter does not keep the activity alive.
     */
    private WeakReference<Activity> weakActivity;
    /**
     * Set once displayAd is called and never cleared, so later app state changes can no longer
     * expire this ad.
     */
    private boolean isShown = false;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedVideoParams videoParams,
                     @NonNull FlurryNetwork.RequestParams requestParams,
                     @NonNull UnifiedVideoCallback callback) {
        Activity activity = contextProvider.getResumedActivity();
        // The activity used for the fetch is the one kept for the later expiry check.
        weakActivity = new WeakReference<>(activity);
        videoAd = new FlurryAdInterstitial(activity, requestParams.adSpaceName);
        videoAd.setTargeting(requestParams.adTargeting);
        videoAd.setListener(new FlurryVideoListener(callback));
        videoAd.fetchAd();
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedVideoCallback callback) {
        // videoAd is null before load and after onDestroy, and a fetch still running or failed
        // leaves isReady false; both cases end in onAdShowFailed.
        if (videoAd != null && videoAd.isReady()) {
            isShown = true;
            videoAd.displayAd();
        } else {
            callback.onAdShowFailed();
        }
    }

    @Override
    public void onAppStateChanged(@Nullable Activity activity,
                                  @NonNull AppState state,
                                  @NonNull UnifiedVideoCallback callback,
                                  boolean isAdActivity) {
        super.onAppStateChanged(activity, state, callback, isAdActivity);
        // After super has handled the change, expiry is checked only for ads not yet shown;
        // FlurryNetwork decides from the saved and current activity, the state and the ad-activity
        // flag.
        if (!isShown &&
                FlurryNetwork.shouldExpireOnAppStateChange(weakActivity, activity, state, isAdActivity)) {
            callback.onAdExpired();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing both fields lets a later show fall into the failure branch.
        weakActivity = null;
        if (videoAd != null) {
            videoAd.destroy();
            videoAd = null;
        }
    }
}
