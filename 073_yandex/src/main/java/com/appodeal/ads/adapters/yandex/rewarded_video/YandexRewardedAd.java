/*
 * Adapts a Yandex rewarded ad to the unified rewarded contract. load creates the ad from the
 * application context, sets its ad unit id and a FullscreenAdListener wrapping the callback, then
 * requests it. show plays it once loaded and otherwise reports a show failure. onDestroy destroys
 * it. The rewardedAd field links the three calls, so load must run before show can succeed.
 */
package com.appodeal.ads.adapters.yandex.rewarded_video;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.yandex.FullscreenAdListener;
import com.appodeal.ads.adapters.yandex.YandexNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.yandex.mobile.ads.rewarded.RewardedAd;

public final class YandexRewardedAd extends UnifiedRewarded<YandexNetwork.RequestParams> {

    @Nullable
    public RewardedAd rewardedAd;

    @Override
    public void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedRewardedParams unifiedRewardedParams, @NonNull YandexNetwork.RequestParams requestParams, @NonNull UnifiedRewardedCallback callback) {
        RewardedAd rewardedAd = new RewardedAd(contextProvider.getApplicationContext());
        this.rewardedAd = rewardedAd;
        rewardedAd.setAdUnitId(requestParams.yandexKey);
        // The listener is registered before loadAd so that load results are delivered to the
        // callback.
        this.rewardedAd.setRewardedAdEventListener(new FullscreenAdListener<>(callback));
        this.rewardedAd.loadAd(requestParams.adRequest);
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedRewardedCallback callback) {
        // Fails the show, rather than throwing, when no ad was loaded, loading has not finished,
        // or onDestroy already cleared the field.
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else {
            callback.onAdShowFailed();
        }
    }

    @Override
    public void onDestroy() {
        // The guard lets onDestroy run safely more than once. Nulling the field makes any later
        // show fail through the callback.
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
    }
}
