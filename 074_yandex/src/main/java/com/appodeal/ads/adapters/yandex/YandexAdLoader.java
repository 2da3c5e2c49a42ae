/*
 * Defines how interstitial, rewarded and native Yandex ads are requested, each from an Android
 * Context, a request configuration and a listener; every method returns void, so outcomes reach
 * the caller only through that listener.
 */
package com.appodeal.ads.adapters.yandex;

import android.content.Context;

import com.appodeal.ads.adapters.yandex.native_ad.NativeLoadListener;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener;

import org.jetbrains.annotations.NotNull;

public interface YandexAdLoader {
    void loadInterstitial(@NotNull Context context, @NotNull AdRequestConfiguration adRequestConfiguration, @NotNull InterstitialAdLoadListener interstitialLoadListener);

    void loadRewardedVideo(@NotNull Context context, @NotNull AdRequestConfiguration adRequestConfiguration, @NotNull RewardedAdLoadListener rewardedAdLoadListener);

    /**
     * Unlike the other two methods, native loading takes the adapter's own NativeLoadListener
     * rather than a Yandex SDK listener type.
     */
    void loadNative(@NotNull Context context, @NotNull NativeAdRequestConfiguration nativeAdRequestConfiguration, @NotNull NativeLoadListener nativeLoadListener);
}
