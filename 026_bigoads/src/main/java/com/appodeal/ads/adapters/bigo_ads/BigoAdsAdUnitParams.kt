/*
 * Holds the Bigo slot id that a load requests, shown by toString.
 */
package com.appodeal.ads.adapters.bigo_ads

import com.appodeal.ads.AdUnitParams

class BigoAdsAdUnitParams(val slotId: String) : AdUnitParams {
    override fun toString() = "BigoAdsAdUnitParams(slotId='$slotId')"
}
