/*
 * Loads and shows a myTarget rewarded ad through the unified rewarded interface. load builds the
 * ad from the slot id and custom parameters, attaches a listener that forwards SDK events to the
 * load callback, and starts loading. show and onDestroy then act on that one stored ad.
 */
package com.appodeal.ads.adapters.mytarget.rewarded_video;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.mytarget.MyTargetAdUnitParams;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.my.target.ads.RewardedAd;

public class MyTargetRewarded extends UnifiedRewarded<MyTargetAdUnitParams> {

    /**
     * Set by load and cleared by onDestroy; while it is null, show reports a show failure instead
     * of displaying anything.
     */
    private RewardedAd rewardedAd;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedRewardedParams unifiedRewardedParams,
                     @NonNull MyTargetAdUnitParams params,
                     @NonNull UnifiedRewardedCallback callback) {
        rewardedAd = new RewardedAd(params.getSlotId(), contextProvider.getApplicationContext());
        params.applyCustomParams(rewardedAd.getCustomParams());
        // Attached before load so that the load result and later display events reach the
        // callback.
        rewardedAd.setListener(new MyTargetRewardedListener(callback));
        rewardedAd.load();
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedRewardedCallback callback) {
        if (rewardedAd != null) {
            rewardedAd.show();
        } else {
            callback.onAdShowFailed();
        }
    }

    public void onDestroy() {
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
    }
}
