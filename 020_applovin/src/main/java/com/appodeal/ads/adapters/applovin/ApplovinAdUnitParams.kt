/*
 * Holds the AppLovin zone id that the interstitial load requests ads for.
 */
package com.appodeal.ads.adapters.applovin

import com.appodeal.ads.AdUnitParams

open class ApplovinAdUnitParams(
    @JvmField val zoneId: String
) : AdUnitParams {
    override fun toString(): String = "ApplovinAdUnitParams(zoneId='$zoneId')"
}
