/*
 * Loads Yandex native ads for Appodeal. load builds a native request configuration with the ad
 * unit id, automatic image loading turned on, and the optional location and parameters. It passes
 * that request through loadNativeAd to the shared loader, with a NativeAdLoadListener that wraps
 * only the callback. Unlike the interstitial adapter, it keeps no ad reference, so results go
 * straight from the listener to the callback.
 */
package com.appodeal.ads.adapters.yandex.native_ad

import android.content.Context
import com.appodeal.ads.adapters.yandex.AdLoader
import com.appodeal.ads.adapters.yandex.AdLoaderFactory
import com.appodeal.ads.adapters.yandex.YandexAdUnitParams
import com.appodeal.ads.adapters.yandex.interstitial.InterstitialLoadListener
import com.appodeal.ads.adapters.yandex.rewarded_video.RewardedLoadListener
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedNative
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.appodeal.ads.unified.UnifiedNativeParams
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration

internal class NativeAdapter : UnifiedNative<YandexAdUnitParams>(), AdLoader {

    /**
     * The loader that every AdLoader method here forwards to; only loadNativeAd is reached from
     * load.
     */
    @JvmField
    val loader = AdLoaderFactory.create()

    override fun loadInterstitialAd(
        context: Context,
        adRequestConfiguration: AdRequestConfiguration,
        adLoadListener: InterstitialLoadListener
    ) {
        loader.loadInterstitialAd(context, adRequestConfiguration, adLoadListener)
    }

    override fun loadNativeAd(
        context: Context,
        nativeAdRequestConfiguration: NativeAdRequestConfiguration,
        adLoadListener: NativeAdLoadListener
    ) {
        loader.loadNativeAd(context, nativeAdRequestConfiguration, adLoadListener)
    }

    override fun loadRewardedVideoAd(
        context: Context,
        adRequestConfiguration: AdRequestConfiguration,
        adLoadListener: RewardedLoadListener
    ) {
        loader.loadRewardedVideoAd(context, adRequestConfiguration, adLoadListener)
    }

    /**
     * The adapter holds no ad or view, so there is nothing to release.
     */
    override fun onDestroy() {
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedNativeParams,
        adUnitParams: YandexAdUnitParams,
        callback: UnifiedNativeCallback
    ) {
        val context = contextProvider.applicationContext
        val configurationBuilder = NativeAdRequestConfiguration.Builder(adUnitParams.adUnitId)
        // Asks the SDK to fetch the ad's images as part of the load.
        configurationBuilder.setShouldLoadImagesAutomatically(true)
        adUnitParams.location?.let(configurationBuilder::setLocation)
        adUnitParams.parameters?.let(configurationBuilder::setParameters)
        // The listener gets only the callback, not this adapter, so the adapter keeps no state
        // about the loaded ad.
        loadNativeAd(context, configurationBuilder.build(), NativeAdLoadListener(callback))
    }
}
