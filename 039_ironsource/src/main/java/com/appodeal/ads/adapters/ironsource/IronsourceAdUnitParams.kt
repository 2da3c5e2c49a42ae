/*
 * Holds one ad unit's instance id and its optional JSON array of instances, with a toString that
 * prints both.
 */
package com.appodeal.ads.adapters.ironsource

import com.appodeal.ads.AdUnitParams
import org.json.JSONArray

class IronsourceAdUnitParams(
    val instanceId: String,
    val instances: JSONArray?
) : AdUnitParams {
    override fun toString(): String =
        "IronsourceAdUnitParams(instanceId='$instanceId', instances=$instances)"
}
