/*
 * Declares one load operation overloaded per ad format, so the format is chosen by the argument
 * types passed; every parameter is marked not-null.
 */
package com.appodeal.ads.adapters.yandex;

import android.content.Context;

import com.appodeal.ads.adapters.yandex.interstitial.InterstitialLoadListener;
import com.appodeal.ads.adapters.yandex.native_ad.NativeAdCallback;
import com.appodeal.ads.adapters.yandex.rewarded_video.RewardedVideoAdCallback;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;

import org.jetbrains.annotations.NotNull;

public interface AdLoader {
    /**
     * The rewarded and interstitial overloads take the same configuration type, so only the
     * callback's static type decides which overload a call binds to.
     */
    void loadAd(@NotNull Context context, @NotNull AdRequestConfiguration adRequestConfiguration, @NotNull RewardedVideoAdCallback loadListener);
    void loadAd(@NotNull Context context, @NotNull AdRequestConfiguration adRequestConfiguration, @NotNull InterstitialLoadListener loadListener);
    void loadAd(@NotNull Context context, @NotNull NativeAdRequestConfiguration adRequestConfiguration, @NotNull NativeAdCallback loadListener);
}
