/*
 * Loads and shows a Yandex interstitial through the Appodeal unified interstitial contract. load
 * builds a request configuration from the ad unit id and the optional location and parameters. It
 * sends that request through loadInterstitialAd to the shared loader, together with an
 * InterstitialLoadListener that holds this adapter and the callback. show attaches an
 * InterstitialEventListener to the stored ad and shows it, so show events reach the callback only
 * once a load has stored an ad. onDestroy detaches the listener and drops the ad.
 */
package com.appodeal.ads.adapters.yandex.interstitial

import android.app.Activity
import android.content.Context
import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.yandex.AdLoader
import com.appodeal.ads.adapters.yandex.AdLoaderFactory
import com.appodeal.ads.adapters.yandex.YandexAdMapper
import com.appodeal.ads.adapters.yandex.YandexAdUnitParams
import com.appodeal.ads.adapters.yandex.native_ad.NativeAdLoadListener
import com.appodeal.ads.adapters.yandex.rewarded_video.RewardedLoadListener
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

internal class InterstitialAdapter : UnifiedInterstitial<YandexAdUnitParams>(), AdLoader {

    /**
     * The loader that all three AdLoader methods forward to unchanged, created once per adapter
     * instance.
     */
    @JvmField
    val loader = AdLoaderFactory.create()

    // Assigned by InterstitialLoadListener once the ad has loaded
    @JvmField
    var interstitialAd: InterstitialAd? = null

    /**
     * Only this load path is used by load; the native and rewarded methods exist to satisfy
     * AdLoader and simply forward.
     */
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

    override fun onDestroy() {
        // Clearing the listener first means the ad no longer refers to the last show callback once
        // the adapter is destroyed.
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedInterstitialParams,
        adUnitParams: YandexAdUnitParams,
        callback: UnifiedInterstitialCallback
    ) {
        // The application context is enough for loading; an Activity is needed only in show.
        val context = contextProvider.applicationContext
        val configurationBuilder = AdRequestConfiguration.Builder(adUnitParams.adUnitId)
        // Location and parameters are set only when non-null; otherwise the builder keeps its
        // defaults.
        adUnitParams.location?.let(configurationBuilder::setLocation)
        adUnitParams.parameters?.let(configurationBuilder::setParameters)
        // Passing this lets the listener reach the adapter after the asynchronous load finishes.
        loadInterstitialAd(context, configurationBuilder.build(), InterstitialLoadListener(this, callback))
    }

    override fun show(activity: Activity, callback: UnifiedInterstitialCallback) {
        // With no stored ad, for example before a successful load or after onDestroy, show does
        // nothing and the callback gets no event at all.
        interstitialAd?.let {
            // The listener is replaced on every show, so events go to the callback passed to that
            // show call, not to the one given to load.
            it.setAdEventListener(InterstitialEventListener(callback))
            it.show(activity)
        }
    }

    class InterstitialEventListener(
        @JvmField val callback: UnifiedInterstitialCallback
    ) : InterstitialAdEventListener {

        override fun onAdShown() {
            callback.onAdShown()
        }

        override fun onAdFailedToShow(adError: AdError) {
            // The description is logged with a null code, then reported as a show failure that
            // wraps the same description.
            callback.printError(adError.description, null)
            callback.onAdShowFailed(ShowError.NetworkShowError.ErrorOnCallback(adError.description))
        }

        override fun onAdImpression(data: ImpressionData?) {
            // Impression data may be null; YandexAdMapper turns it into the revenue report.
            callback.onAdRevenueReceived(YandexAdMapper.mapImpressionData(data))
        }

        override fun onAdClicked() {
            callback.onAdClicked()
        }

        override fun onAdDismissed() {
            // Dismissal is reported to Appodeal as the ad closing.
            callback.onAdClosed()
        }
    }
}
