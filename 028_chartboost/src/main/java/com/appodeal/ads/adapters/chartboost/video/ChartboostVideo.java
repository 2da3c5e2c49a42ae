/*
 * Serves unified video ads through the SDK's interstitial calls under their own "Video" location.
 * load keeps the callback, registers it with the shared ChartboostListener, and then reports a
 * cached ad or starts caching. show plays only if an ad is cached. onDestroy unregisters the
 * callback that load kept.
 */
package com.appodeal.ads.adapters.chartboost.video;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.chartboost.ChartboostListener;
import com.appodeal.ads.adapters.chartboost.ChartboostNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.appodeal.ads.unified.UnifiedVideoParams;
import com.chartboost.sdk.Chartboost;

public class ChartboostVideo extends UnifiedVideo<ChartboostNetwork.RequestParams> {

    /**
     * This differs from the interstitial adapter's location, so these calls address another cached
     * ad.
     */
    private static final String VIDEO_LOCATION = "Video";
    private UnifiedVideoCallback callback;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedVideoParams contentParams,
                     @NonNull ChartboostNetwork.RequestParams requestParams,
                     @NonNull UnifiedVideoCallback callback) {
        this.callback = callback;
        // onAdLoaded comes from here only when an ad is already cached. In every other case the
        // callback depends on the listener.
        ChartboostListener.getInstance().setVideoCallback(callback);
        if (Chartboost.hasInterstitial(VIDEO_LOCATION)) {
            callback.onAdLoaded();
        } else {
            Chartboost.cacheInterstitial(VIDEO_LOCATION);
        }
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedVideoCallback callback) {
        if (Chartboost.hasInterstitial(VIDEO_LOCATION)) {
            Chartboost.showInterstitial(VIDEO_LOCATION);
        } else {
            // The show callback receives this failure.
            callback.onAdShowFailed();
        }
    }

    public void onDestroy() {
        // This removes the instance that load registered.
        ChartboostListener.getInstance().removeVideoCallback(callback);
    }
}
