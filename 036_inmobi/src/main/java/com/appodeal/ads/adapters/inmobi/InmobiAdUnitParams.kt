/*
 * Holds the InMobi placement id for one ad request and the tracking extras read once when the
 * object is built.
 */
package com.appodeal.ads.adapters.inmobi

import com.appodeal.ads.AdUnitParams

internal class InmobiAdUnitParams(
    val placementId: Long
) : AdUnitParams {
    val extras: Map<String, String> = InMobiTrackingParams.trackingParams

    override fun toString(): String {
        return "InmobiAdUnitParams(placementId=$placementId, extras=$extras)"
    }
}
