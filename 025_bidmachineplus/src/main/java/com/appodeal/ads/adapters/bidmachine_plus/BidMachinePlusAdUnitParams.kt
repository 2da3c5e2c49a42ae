/*
 * Holds the non-blank placement id that getAdUnitParams reads from each ad unit's JSON.
 */
package com.appodeal.ads.adapters.bidmachine_plus

import com.appodeal.ads.AdUnitParams

class BidMachinePlusAdUnitParams(
    val placementId: String
) : AdUnitParams {

    override fun toString(): String =
        "BidMachinePlusAdUnitParams(placementId='$placementId')"
}
