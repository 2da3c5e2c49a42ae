/*
 * Holds the myTarget slot id and optional mediator name used to load an ad, and writes that name
 * into the SDK's custom parameters.
 */
package com.appodeal.ads.adapters.mytarget

import com.appodeal.ads.AdUnitParams
import com.my.target.common.CustomParams

class MyTargetAdUnitParams(
    val slotId: Int,
    val mediatorName: String?
) : AdUnitParams {

    fun applyCustomParams(customParams: CustomParams) {
        // Null or empty names are skipped, leaving "mediation" unset.
        if (!mediatorName.isNullOrEmpty()) {
            customParams.setCustomParam("mediation", mediatorName)
        }
    }

    override fun toString(): String =
        "MyTargetAdUnitParams(slotId=$slotId, mediatorName='$mediatorName')"
}
