/*
 * Turns the network's load event into a mediation load result that carries the banner view and
 * impression data built from the ad info. Other events fall to the inherited banner listener.
 */
package com.appodeal.ads.adapters.bidmachine_plus.mrec

import com.appodeal.ads.adapters.bidmachine_plus.ext.BidMachinePlusAdInfoUtils.toImpressionLevelData
import com.appodeal.ads.adapters.bidmachine_plus.ext.BidMachinePlusBannerListener
import com.appodeal.ads.unified.UnifiedMrecCallback
import io.bidmachine.plus.AdInfo
import io.bidmachine.plus.BannerAd

class BidMachinePlusMrecListener(
    override val callback: UnifiedMrecCallback,
    private val bannerAd: BannerAd
) : BidMachinePlusBannerListener(callback) {

    override fun onAdLoaded(adInfo: AdInfo) {
        callback.onAdLoaded(bannerAd, adInfo.toImpressionLevelData(false))
    }
}
