/*
 * Loads a Yandex banner at a fixed 300 by 250 size and serves it as an Appodeal MREC. load creates
 * the BannerAdView from the application context and stores it. It then sets the size, ad unit id
 * and an MrecEventListener, and requests an ad with the optional location and parameters. On load
 * the listener hands that same view to the callback, so the callback shows the instance that
 * onDestroy later destroys.
 */
package com.appodeal.ads.adapters.yandex.mrec

import com.appodeal.ads.adapters.yandex.YandexAdMapper
import com.appodeal.ads.adapters.yandex.YandexAdUnitParams
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedMrec
import com.appodeal.ads.unified.UnifiedMrecCallback
import com.appodeal.ads.unified.UnifiedMrecParams
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

internal class MrecAdapter : UnifiedMrec<YandexAdUnitParams>() {

    /**
     * Set in load before the request starts, so onDestroy can destroy a view whose load is still
     * pending.
     */
    @JvmField
    var bannerView: BannerAdView? = null

    override fun onDestroy() {
        bannerView?.destroy()
        bannerView = null
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedMrecParams,
        adUnitParams: YandexAdUnitParams,
        callback: UnifiedMrecCallback
    ) {
        val context = contextProvider.applicationContext
        val banner = BannerAdView(context).also {
            bannerView = it
        }
        // The 300 by 250 size is fixed here rather than taken from adTypeParams.
        banner.setAdSize(BannerAdSize.fixedSize(context, 300, 250))
        banner.setAdUnitId(adUnitParams.adUnitId)
        // The listener is attached before loadAd, so load results are delivered to it.
        banner.setBannerAdEventListener(MrecEventListener(callback, banner))
        val requestConfiguration = AdRequest.Builder()
        adUnitParams.location?.let(requestConfiguration::setLocation)
        adUnitParams.parameters?.let(requestConfiguration::setParameters)
        banner.loadAd(requestConfiguration.build())
    }

    class MrecEventListener(
        @JvmField val callback: UnifiedMrecCallback,
        @JvmField val bannerView: BannerAdView
    ) : BannerAdEventListener {

        override fun onAdLoaded() {
            callback.onAdLoaded(bannerView)
        }

        override fun onAdFailedToLoad(error: AdRequestError) {
            // The description and numeric code are logged, then the error is mapped into
            // Appodeal's load failure.
            callback.printError(error.description, error.code)
            callback.onAdLoadFailed(YandexAdMapper.mapLoadError(error))
        }

        override fun onImpression(data: ImpressionData?) {
            callback.onAdRevenueReceived(YandexAdMapper.mapImpressionData(data))
        }

        override fun onAdClicked() {
            callback.onAdClicked()
        }

        /**
         * Leaving and returning to the app are ignored and not reported to the callback.
         */
        override fun onLeftApplication() = Unit

        override fun onReturnedToApplication() = Unit
    }
}
