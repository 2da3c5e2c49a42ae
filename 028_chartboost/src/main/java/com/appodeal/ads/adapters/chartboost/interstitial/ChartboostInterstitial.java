/*
 * Wraps Chartboost interstitials in the unified interstitial contract, using one fixed location
 * for every SDK call. load keeps the callback and registers it with the shared ChartboostListener.
 * It then reports success at once or asks the SDK to cache an ad. show plays the ad only while the
 * SDK reports one cached for that location. onDestroy unregisters the callback that load kept, so
 * it relies on load having run.
 */
package com.appodeal.ads.adapters.chartboost.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.chartboost.ChartboostListener;
import com.appodeal.ads.adapters.chartboost.ChartboostNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.chartboost.sdk.Chartboost;

public class ChartboostInterstitial extends UnifiedInterstitial<ChartboostNetwork.RequestParams> {

    /**
     * The check, cache and show calls all share this key, so the ad that load caches is the one
     * that show looks for.
     */
    private static final String INTERSTITIAL_LOCATION = "Interstitial";
    private UnifiedInterstitialCallback callback;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedInterstitialParams contentParams,
                     @NonNull ChartboostNetwork.RequestParams requestParams,
                     @NonNull UnifiedInterstitialCallback callback) {
        this.callback = callback;
        // This class calls onAdLoaded only for an ad that is already cached, so any other outcome
        // must reach the callback through the listener.
        ChartboostListener.getInstance().setInterstitialCallback(callback);
        if (Chartboost.hasInterstitial(INTERSTITIAL_LOCATION)) {
            callback.onAdLoaded();
        } else {
            // Returns without calling the callback.
            Chartboost.cacheInterstitial(INTERSTITIAL_LOCATION);
        }
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedInterstitialCallback callback) {
        if (Chartboost.hasInterstitial(INTERSTITIAL_LOCATION)) {
            Chartboost.showInterstitial(INTERSTITIAL_LOCATION);
        } else {
            // Failure goes to the callback passed to show, not to the one that load kept.
            callback.onAdShowFailed();
        }
    }

    public void onDestroy() {
        // Removes the same instance that load registered.
        ChartboostListener.getInstance().removeInterstitialCallback(callback);
    }

}
