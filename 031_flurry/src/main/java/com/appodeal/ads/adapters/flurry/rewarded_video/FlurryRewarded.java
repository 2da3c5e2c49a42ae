/*
 * Wraps a Flurry full-screen ad as a rewarded video. load creates it against the resumed activity,
 * attaches a FlurryRewardedListener and starts the fetch. show displays it only when Flurry
 * reports it ready and otherwise reports a failed show. Before the first show, app-state changes
 * may expire the ad, judged against the activity used for loading, and onDestroy releases the
 * Flurry object.
 */
package com.appodeal.ads.adapters.flurry.rewarded_video;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.adapters.flurry.FlurryNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.appodeal.ads.utils.app.AppState;
import com.flurry.android.ads.FlurryAdInterstitial;

import java.lang.ref.WeakReference;

public class FlurryRewarded extends UnifiedRewarded<FlurryNetwork.RequestParams> {
    /**
     * The same Flurry interstitial type that plain interstitials use; the rewarded behaviour comes
     * only from the listener reporting video completion.
     */
    private FlurryAdInterstitial rewardedVideoAd;
    private WeakReference<Activity> weakActivity;

    /**
     * Becomes true on the first display and is never reset, which stops later expiry checks.
     */
    private boolean isShown = false;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedRewardedParams rewardedParams,
                     @NonNull FlurryNetwork.RequestParams requestParams,
                     @NonNull UnifiedRewardedCallback callback) {
        Activity activity = contextProvider.getResumedActivity();
        weakActivity = new WeakReference<>(activity);
        rewardedVideoAd = new FlurryAdInterstitial(activity, requestParams.adSpaceName);
        rewardedVideoAd.setTargeting(requestParams.adTargeting);
        rewardedVideoAd.setListener(new FlurryRewardedListener(callback));
        rewardedVideoAd.fetchAd();
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedRewardedCallback unifiedRewardedCallback) {
        // A null ad (before load or after onDestroy) or one not yet ready produces onAdShowFailed
        // instead of a display.
        if (rewardedVideoAd != null && rewardedVideoAd.isReady()) {
            isShown = true;
            rewardedVideoAd.displayAd();
        } else {
            unifiedRewardedCallback.onAdShowFailed();
        }
    }

    @Override
    public void onAppStateChanged(@Nullable Activity activity, @NonNull AppState appState, @NonNull UnifiedRewardedCallback callback, boolean isAdActivity) {
        super.onAppStateChanged(activity, appState, callback, isAdActivity);
        // Expiry is reported only before display; FlurryNetwork decides from the loading activity,
        // the current one, the state and the ad-activity flag.
        if (!isShown && FlurryNetwork.shouldExpireOnAppStateChange(weakActivity, activity, appState, isAdActivity)) {
            callback.onAdExpired();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the activity reference as well, so an expiry check after destroy passes a null
        // reference to FlurryNetwork.
        weakActivity = null;
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }
}
