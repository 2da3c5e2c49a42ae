/*
 * Completes a banner load: when the SDK reports a loaded ad, it hands the BannerAd view, the
 * chosen size's height and impression data without revenue to the Appodeal callback. Failures,
 * clicks, expiry and revenue go through the inherited handlers.
 */
package com.appodeal.ads.adapters.bidmachine_plus.banner

import com.appodeal.ads.adapters.bidmachine_plus.ext.BidMachinePlusAdInfoUtils.toImpressionLevelData
import com.appodeal.ads.adapters.bidmachine_plus.ext.BidMachinePlusBannerListener
import com.appodeal.ads.unified.UnifiedBannerCallback
import io.bidmachine.plus.AdInfo
import io.bidmachine.plus.BannerAd
import io.bidmachine.plus.BannerAdSize

class BannerLoadListener(
    private val unifiedCallback: UnifiedBannerCallback,
    private val bannerAd: BannerAd,
    private val adSize: BannerAdSize,
) : BidMachinePlusBannerListener(unifiedCallback) {

    override fun onAdLoaded(adInfo: AdInfo) {
        unifiedCallback.onAdLoaded(
            bannerAd,
            adSize.height,
            adInfo.toImpressionLevelData(includeRevenue = false)
        )
    }
}
