package com.appodeal.ads.adapters.iab.appodeal

import com.appodeal.ads.AdNetworkBuilder
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.AdUnit
import com.appodeal.ads.adapters.iab.IAB_VERSION
import com.appodeal.ads.adapters.iab.IabNetwork
import com.appodeal.ads.adapters.iab.appodeal.native_ad.AppodealUnifiedNative
import com.appodeal.ads.modules.common.internal.context.ContextProvider

/**
 * The SDK's own native ads: the ad unit is the ad ("title", "description", "click_url", "icon",
 * "image", "video_url", "button", "rating"); a click tracks the install of "package" for "expiry" ms.
 */
class OwnNativeNetwork(builder: AdNetworkBuilder) : IabNetwork<AppodealNativeAdUnitParams>(builder) {
    override fun createNativeAd() = AppodealUnifiedNative()

    override fun getAdUnitParams(contextProvider: ContextProvider, adUnit: AdUnit, mediationParams: AdNetworkMediationParams) =
        AppodealNativeAdUnitParams(adUnit.jsonData, adUnit.jsonData.optString("package"), adUnit.jsonData.optLong("expiry"))

    class builder : AdNetworkBuilder("own-native", IAB_VERSION) {
        override fun build() = OwnNativeNetwork(this)
    }
}
