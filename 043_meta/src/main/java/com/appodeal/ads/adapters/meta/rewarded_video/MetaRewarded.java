/*
 * Loads and shows a Meta rewarded video for Appodeal. load builds a RewardedVideoAd from the
 * application context and placement id and starts loading with a RewardedAdListener that forwards
 * SDK events to the callback. show plays the ad only once it is loaded and still valid, and
 * otherwise reports a show failure. onDestroy releases the ad, so a later show fails through the
 * same path.
 */
package com.appodeal.ads.adapters.meta.rewarded_video;

import android.app.Activity;

import com.appodeal.ads.ShowError.NetworkShowError.ErrorDuringShow;
import com.appodeal.ads.adapters.meta.MetaAdUnitParams;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.facebook.ads.RewardedVideoAd;

public final class MetaRewarded extends UnifiedRewarded<MetaAdUnitParams> {

    public RewardedVideoAd rewardedVideoAd;

    @Override
    public void load(ContextProvider contextProvider, UnifiedRewardedParams unifiedAdParams, MetaAdUnitParams adUnitParams, UnifiedRewardedCallback unifiedRewardedCallback) {
        rewardedVideoAd = new RewardedVideoAd(contextProvider.getApplicationContext(), adUnitParams.placementId);
        final RewardedAdListener adListener = new RewardedAdListener(unifiedRewardedCallback);
        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(adListener).build());
    }

    @Override
    public void show(Activity activity, UnifiedRewardedCallback unifiedFullscreenAdCallback) {
        // All three checks must pass. The field is null before load and after onDestroy,
        // isAdLoaded stays false until loading completes, and an invalidated ad may not be shown.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated()) {
            rewardedVideoAd.show();
        } else {
            // The failure goes to the callback given to show, not the one given to load.
            unifiedFullscreenAdCallback.onAdShowFailed(ErrorDuringShow.INSTANCE);
        }
    }

    @Override
    public void onDestroy() {
        // The null check lets destroy run before load or twice, and clearing the field makes show
        // fail afterwards.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }
}
