/*
 * Wraps Chartboost rewarded videos in the unified rewarded contract through the SDK's
 * rewarded-video calls. Every call uses one fixed location. load keeps the callback, registers it
 * with the shared ChartboostListener, and then either reports a cached ad or requests caching.
 * show plays only when an ad is cached. onDestroy unregisters the callback that load kept.
 */
package com.appodeal.ads.adapters.chartboost.rewarded_video;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.chartboost.ChartboostListener;
import com.appodeal.ads.adapters.chartboost.ChartboostNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.chartboost.sdk.Chartboost;

public class ChartboostRewarded extends UnifiedRewarded<ChartboostNetwork.RequestParams> {

    /**
     * The check, cache and show calls must all use this same key to refer to one cached ad.
     */
    private static final String RV_LOCATION = "RewardedVideo";
    private UnifiedRewardedCallback callback;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedRewardedParams contentParams,
                     @NonNull ChartboostNetwork.RequestParams requestParams,
                     @NonNull UnifiedRewardedCallback callback) {
        this.callback = callback;
        // Other load results must reach the callback through the listener, because onAdLoaded is
        // called here only for an ad already cached.
        ChartboostListener.getInstance().setRewardedCallback(callback);
        if (Chartboost.hasRewardedVideo(RV_LOCATION)) {
            callback.onAdLoaded();
        } else {
            Chartboost.cacheRewardedVideo(RV_LOCATION);
        }
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedRewardedCallback callback) {
        if (Chartboost.hasRewardedVideo(RV_LOCATION)) {
            Chartboost.showRewardedVideo(RV_LOCATION);
        } else {
            // This reports to the callback given to show.
            callback.onAdShowFailed();
        }
    }

    public void onDestroy() {
        // This unregisters the same instance that load registered.
        ChartboostListener.getInstance().removeRewardedCallback(callback);
    }

}
