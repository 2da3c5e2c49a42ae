/*
 * Wraps an AppLovin incentivized interstitial as a rewarded ad. load builds a new ad object for
 * the zone and preloads it with one RewardedEventListener, and show reuses that listener for
 * playback and display events. onDestroy drops both references, so load must run before show.
 */
package com.appodeal.ads.adapters.applovin.rewarded_video;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.appodeal.ads.AdUnitParams;
import com.appodeal.ads.ShowError;
import com.appodeal.ads.adapters.applovin.ApplovinAdUnitParams;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;

public final class RewardedAdapter extends UnifiedRewarded {

    public AppLovinIncentivizedInterstitial interstitial;
    public RewardedEventListener listener;

    @Override
    public void load(ContextProvider contextProvider,
                     UnifiedAdParams params,
                     AdUnitParams unitParams,
                     UnifiedAdCallback adCallback) {
        // Casts assume AppLovin params and a rewarded callback; any other type throws
        // ClassCastException.
        ApplovinAdUnitParams adUnitParams = (ApplovinAdUnitParams) unitParams;
        UnifiedRewardedCallback callback = (UnifiedRewardedCallback) adCallback;
        listener = new RewardedEventListener(callback);
        interstitial = new AppLovinIncentivizedInterstitial(adUnitParams.zoneId);
        interstitial.preload(listener);
    }

    @Override
    public void show(Activity activity, UnifiedFullscreenAdCallback adCallback) {
        // Covers show before load, after onDestroy, or before the preload has an ad ready.
        if (interstitial != null && interstitial.isAdReadyToDisplay()) {
            // The reward listener argument is null, so completion is reported only through fully
            // watched playback.
            interstitial.show(activity, null, listener, listener, listener);
        } else {
            adCallback.onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow.INSTANCE);
        }
    }

    @Override
    public void onDestroy() {
        interstitial = null;
        listener = null;
    }
}
