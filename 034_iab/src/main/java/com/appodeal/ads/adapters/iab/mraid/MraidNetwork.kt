/*
 * Supplies the IAB base network with MRAID adapters for banner, MREC, interstitial and rewarded
 * ads, and turns each ad unit's JSON into MraidAdParams. Absent keys fall back to the org.json opt
 * defaults: empty strings, 0, false, and a 320 x 50 size.
 */
package com.appodeal.ads.adapters.iab.mraid

import com.appodeal.ads.AdNetworkBuilder
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.AdUnit
import com.appodeal.ads.adapters.iab.IAB_VERSION
import com.appodeal.ads.adapters.iab.IabNetwork
import com.appodeal.ads.adapters.iab.mraid.banner.BannerAdapter
import com.appodeal.ads.adapters.iab.mraid.interstitial.InterstitialAdapter
import com.appodeal.ads.adapters.iab.mraid.mrec.MrecAdapter
import com.appodeal.ads.adapters.iab.mraid.rewarded_video.RewardedVideoAdapter
import com.appodeal.ads.adapters.iab.mraid.unified.MraidAdParams
import com.appodeal.ads.modules.common.internal.context.ContextProvider

/**
 * MRAID ads rendered by the IAB renderer. An ad unit gives its markup ("markup"), or the url it is
 * fetched from ("url"); a banner's size is "width" x "height" dp.
 */
class MraidNetwork(builder: AdNetworkBuilder) : IabNetwork<MraidAdParams>(builder) {
    override fun createBanner() = BannerAdapter()
    override fun createMrec() = MrecAdapter()
    override fun createInterstitial() = InterstitialAdapter()
    override fun createRewarded() = RewardedVideoAdapter()

    /**
     * restrictedData comes from the mediation params, not from the ad unit JSON.
     */
    override fun getAdUnitParams(contextProvider: ContextProvider, adUnit: AdUnit, mediationParams: AdNetworkMediationParams) =
        with(adUnit.jsonData) {
            // The arguments follow the constructor's order: "preload" becomes fullLoad, "expiry"
            // becomes trackTimeout and "close_time" becomes closeTime. Absent
            // "page_finished_script" and "base_url" stay null, while an absent "markup" or "url"
            // becomes an empty string.
            MraidAdParams(
                mediationParams.restrictedData,
                optString("page_finished_script", null),
                optString("base_url", null),
                optString("markup"),
                optString("url"),
                optString("package"),
                optLong("expiry"),
                optBoolean("preload"),
                optBoolean("is_tag"),
                optInt("width", 320),
                optInt("height", 50),
                optInt("close_time"),
            )
        }

    class builder : AdNetworkBuilder("mraid", IAB_VERSION) {
        override val adActivities = listOf("com.explorestack.iab.mraid.MraidActivity")
        override fun build() = MraidNetwork(this)
    }
}
