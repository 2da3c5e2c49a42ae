/*
 * Declares how Yandex interstitial, rewarded and native ads are loaded: each call takes a Context,
 * a request configuration and a listener for that format, and returns nothing, so results come
 * back through the listener.
 */
package com.appodeal.ads.adapters.yandex;

import android.content.Context;

import com.appodeal.ads.adapters.yandex.interstitial.InterstitialLoadListener;
import com.appodeal.ads.adapters.yandex.native_ad.NativeAdLoadListener;
import com.appodeal.ads.adapters.yandex.rewarded_video.RewardedLoadListener;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;

public interface YandexAdLoader {

    void loadInterstitial(Context context, AdRequestConfiguration request, InterstitialLoadListener listener);

    void loadRewardedVideo(Context context, AdRequestConfiguration request, RewardedLoadListener listener);

    /**
     * Native ads take their own request configuration type instead of the shared
     * AdRequestConfiguration.
     */
    void loadNativeAd(Context context, NativeAdRequestConfiguration request, NativeAdLoadListener loadListener);

}
