package com.appodeal.ads.adapters.iab.vast

import com.appodeal.ads.AdNetworkBuilder
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.AdUnit
import com.appodeal.ads.adapters.iab.IAB_VERSION
import com.appodeal.ads.adapters.iab.IabNetwork
import com.appodeal.ads.adapters.iab.vast.interstitial.VastInterstitialAdapter
import com.appodeal.ads.adapters.iab.vast.rewarded_video.VastRewardedVideoAdapter
import com.appodeal.ads.adapters.iab.vast.unified.VastAdParams
import com.appodeal.ads.modules.common.internal.context.ContextProvider

/**
 * VAST video ads rendered by the IAB renderer. An ad unit gives its VAST document ("vast"), or the
 * url it is fetched from ("url"); a click tracks the install of "package" for "expiry" ms.
 */
class VastNetwork(builder: AdNetworkBuilder) : IabNetwork<VastAdParams>(builder) {
    override fun createInterstitial() = VastInterstitialAdapter()
    override fun createRewarded() = VastRewardedVideoAdapter()

    override fun getAdUnitParams(contextProvider: ContextProvider, adUnit: AdUnit, mediationParams: AdNetworkMediationParams) =
        with(adUnit.jsonData) {
            VastAdParams(
                mediationParams.restrictedData,
                optString("vast"),
                optString("url"),
                optString("package"),
                optInt("close_time"),
                optLong("expiry"),
                optBoolean("skippable", true),
            )
        }

    class builder : AdNetworkBuilder("vast", IAB_VERSION) {
        override val adActivities = listOf("com.explorestack.iab.vast.activity.VastActivity")
        override fun build() = VastNetwork(this)
    }
}
