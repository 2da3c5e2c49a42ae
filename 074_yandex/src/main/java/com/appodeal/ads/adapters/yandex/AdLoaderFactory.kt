/*
 * create returns a YandexAdLoader whose methods each build a fresh SDK loader for the given
 * context, attach the caller's listener, then start the load. No loader is kept, so results reach
 * the caller only through the listener.
 */
package com.appodeal.ads.adapters.yandex

import android.content.Context
import com.appodeal.ads.adapters.yandex.native_ad.NativeLoadListener
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader

/** Loads through the SDK's loaders, a new one per request. */
object AdLoaderFactory {
    /**
     * The returned object holds no state, so calls on the same instance do not share loaders.
     */
    fun create(): YandexAdLoader = object : YandexAdLoader {
        // apply attaches the listener before loadAd runs, so a result delivered during the load
        // still reaches it.
        override fun loadInterstitial(context: Context, configuration: AdRequestConfiguration, listener: InterstitialAdLoadListener) =
            InterstitialAdLoader(context).apply { setAdLoadListener(listener) }.loadAd(configuration)

        override fun loadRewardedVideo(context: Context, configuration: AdRequestConfiguration, listener: RewardedAdLoadListener) =
            RewardedAdLoader(context).apply { setAdLoadListener(listener) }.loadAd(configuration)

        override fun loadNative(context: Context, configuration: NativeAdRequestConfiguration, listener: NativeLoadListener) =
            NativeAdLoader(context).apply { setNativeAdLoadListener(listener) }.loadAd(configuration)
    }
}
