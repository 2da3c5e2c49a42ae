/*
 * Adapts Yandex interstitials to the Appodeal unified interstitial interface. load builds an
 * AdRequestConfiguration and hands it, with an InterstitialLoadListener, to a delegate AdLoader.
 * That listener stores the loaded ad in interstitialAd. show later uses the stored ad after
 * attaching an InterstitialAdListener, which forwards display events to the callback. onDestroy
 * detaches the listener and drops the ad.
 */
package com.appodeal.ads.adapters.yandex.interstitial

import android.app.Activity
import android.content.Context
import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.yandex.AdLoader
import com.appodeal.ads.adapters.yandex.YandexAdLoaderFactory
import com.appodeal.ads.adapters.yandex.YandexAdUnitParams
import com.appodeal.ads.adapters.yandex.native_ad.NativeAdCallback
import com.appodeal.ads.adapters.yandex.rewarded_video.RewardedVideoAdCallback
import com.appodeal.ads.adapters.yandex.toAdRevenue
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedInterstitial
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.appodeal.ads.unified.UnifiedInterstitialParams
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration

internal class YandexInterstitialAd : UnifiedInterstitial<YandexAdUnitParams>(), AdLoader {
    /**
     * All three loadAd overloads forward to this loader, so the class implements AdLoader only by
     * delegation.
     */
    val loader: AdLoader = YandexAdLoaderFactory.create()

    var interstitialAd: InterstitialAd? = null

    override fun loadAd(
        context: Context,
        adRequestConfiguration: AdRequestConfiguration,
        adLoadListener: InterstitialLoadListener,
    ) = loader.loadAd(context, adRequestConfiguration, adLoadListener)

    override fun loadAd(
        context: Context,
        nativeAdRequestConfiguration: NativeAdRequestConfiguration,
        adLoadListener: NativeAdCallback,
    ) = loader.loadAd(context, nativeAdRequestConfiguration, adLoadListener)

    override fun loadAd(
        context: Context,
        adRequestConfiguration: AdRequestConfiguration,
        adLoadListener: RewardedVideoAdCallback,
    ) = loader.loadAd(context, adRequestConfiguration, adLoadListener)

    /**
     * Removing the event listener keeps later events of a destroyed ad from reaching the callback.
     */
    override fun onDestroy() {
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
    }

    /**
     * Loads with the application context rather than an activity; location and parameters are
     * added to the configuration only when present.
     */
    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedInterstitialParams,
        adUnitParams: YandexAdUnitParams,
        callback: UnifiedInterstitialCallback,
    ) = loadAd(
        context = contextProvider.applicationContext,
        adRequestConfiguration = AdRequestConfiguration.Builder(adUnitParams.adUnitId).apply {
            adUnitParams.location?.let(this::setLocation)
            adUnitParams.parameters?.let(this::setParameters)
        }.build(),
        adLoadListener = InterstitialLoadListener(this, callback)
    )

    /**
     * The event listener is attached here, not at load, so events go to the callback given to
     * show; if no ad has been stored, nothing is shown and no callback is made.
     */
    override fun show(activity: Activity, callback: UnifiedInterstitialCallback) {
        interstitialAd?.run {
            setAdEventListener(InterstitialAdListener(callback))
            show(activity)
        }
    }

    class InterstitialAdListener(val callback: UnifiedInterstitialCallback) :
        InterstitialAdEventListener {

        override fun onAdShown() {
            callback.onAdShown()
        }

        override fun onAdFailedToShow(adError: AdError) {
            val message = adError.description
            // The error carries only a description, so no code is passed to printError.
            callback.printError(message, null)
            callback.onAdShowFailed(ShowError.NetworkShowError.ErrorOnCallback(message))
        }

        /**
         * Each impression is reported to the callback as ad revenue.
         */
        override fun onAdImpression(impressionData: ImpressionData?) {
            callback.onAdRevenueReceived(impressionData.toAdRevenue())
        }

        override fun onAdClicked() {
            callback.onAdClicked()
        }

        override fun onAdDismissed() {
            callback.onAdClosed()
        }
    }
}
