/*
 * Loads a Bigo native ad for a slot id and wraps it for the native callback. It keeps no state:
 * the load listener is created inline and holds only the callback. On error, the listener logs the
 * SDK message and code, then reports a mapped load failure. On success, it reports revenue from
 * the bid, then delivers a wrapped ad with the same impression data.
 */
package com.appodeal.ads.adapters.bigo_ads.native_ad

import com.appodeal.ads.adapters.bigo_ads.BigoAdsAdUnitParams
import com.appodeal.ads.adapters.bigo_ads.BigoAdsNetwork
import com.appodeal.ads.adapters.bigo_ads.unified.BigoImpressionLevelDataFactory
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedNative
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.appodeal.ads.unified.UnifiedNativeParams
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.NativeAd
import sg.bigo.ads.api.NativeAdLoader
import sg.bigo.ads.api.NativeAdRequest

class BigoNativeAd : UnifiedNative<BigoAdsAdUnitParams>() {

    /**
     * Nothing is kept between calls, so there is nothing to release here.
     */
    override fun onDestroy() = Unit

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedNativeParams,
        adUnitParams: BigoAdsAdUnitParams,
        callback: UnifiedNativeCallback,
    ) {
        val nativeRequest = NativeAdRequest.Builder()
            .withSlotId(adUnitParams.slotId)
            .build()

        val loader = NativeAdLoader.Builder()
            .withAdLoadListener(BigoNativeAdListener(callback))
            .build()

        loader.loadAd(nativeRequest)
    }

    private inner class BigoNativeAdListener(
        private val callback: UnifiedNativeCallback,
    ) : AdLoadListener<NativeAd> {

        override fun onError(adError: AdError) {
            callback.printError(adError.message, adError.code)
            // BigoAdsNetwork.mapError converts the SDK error into the value that onAdLoadFailed
            // expects.
            callback.onAdLoadFailed(BigoAdsNetwork.mapError(adError))
        }

        override fun onAdLoaded(ad: NativeAd) {
            val impressionData = BigoImpressionLevelDataFactory.toImpressionLevelData(ad.bid)
            callback.onAdRevenueReceived(impressionData)
            val unifiedNativeAd = BigoUnifiedNativeAd(
                ad,
                callback,
                ad.title.orEmpty(),
                ad.description.orEmpty(),
                ad.callToAction.orEmpty(),
            )
            callback.onAdLoaded(unifiedNativeAd, impressionData)
        }
    }
}
