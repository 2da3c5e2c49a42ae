/*
 * Loads a Bigo banner sized as a medium rectangle and hands its view to the MREC callback. The
 * inner listener saves the loaded banner into the outer field and reports revenue and the load
 * with shared impression data. The interaction listener is attached only later, in
 * onPrepareToShow. That step needs a banner already stored by a successful load. onDestroy
 * destroys the banner and drops both references.
 */
package com.appodeal.ads.adapters.bigo_ads.mrec

import android.app.Activity
import com.appodeal.ads.adapters.bigo_ads.BigoAdsAdUnitParams
import com.appodeal.ads.adapters.bigo_ads.unified.BigoImpressionLevelDataFactory
import com.appodeal.ads.adapters.bigo_ads.unified.BigoViewAdListener
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedMrec
import com.appodeal.ads.unified.UnifiedMrecCallback
import com.appodeal.ads.unified.UnifiedMrecParams
import sg.bigo.ads.api.AdSize
import sg.bigo.ads.api.BannerAd
import sg.bigo.ads.api.BannerAdLoader
import sg.bigo.ads.api.BannerAdRequest

class BigoMrecAd : UnifiedMrec<BigoAdsAdUnitParams>() {

    private var bannerAd: BannerAd? = null
    private var listener: BigoMrecAdListener? = null

    override fun onDestroy() {
        bannerAd?.destroy()
        bannerAd = null
        listener = null
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedMrecParams,
        adUnitParams: BigoAdsAdUnitParams,
        callback: UnifiedMrecCallback,
    ) {
        listener = BigoMrecAdListener(callback)

        val bannerRequest = BannerAdRequest.Builder()
            .withSlotId(adUnitParams.slotId)
            .withAdSizes(AdSize.MEDIUM_RECTANGLE)
            .build()

        val loader = BannerAdLoader.Builder()
            .withAdLoadListener(listener)
            .build()

        loader.loadAd(bannerRequest)
    }

    override fun onPrepareToShow(
        activity: Activity,
        adTypeParams: UnifiedMrecParams,
    ) {
        super.onPrepareToShow(activity, adTypeParams)
        // If no banner has loaded yet, bannerAd is null and no interaction listener is attached.
        bannerAd?.setAdInteractionListener(listener)
    }

    private inner class BigoMrecAdListener(
        callback: UnifiedMrecCallback,
    ) : BigoViewAdListener<UnifiedMrecCallback>(callback) {

        override fun onAdLoaded(mrec: BannerAd) {
            // The banner is saved first so that onPrepareToShow and onDestroy can reach it later.
            this@BigoMrecAd.bannerAd = mrec
            // One impression data object, built from the ad's bid, is used for both the revenue
            // report and the load report, which come in that order.
            val impressionData = BigoImpressionLevelDataFactory.toImpressionLevelData(mrec.bid)
            callback.onAdRevenueReceived(impressionData)
            callback.onAdLoaded(mrec.adView(), impressionData)
        }
    }
}
