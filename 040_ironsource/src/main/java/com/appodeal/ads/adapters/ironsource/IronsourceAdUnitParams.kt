/*
 * Carries an ironSource instance id and an optional JSON array of instances as ad unit parameters,
 * with toString printing both.
 */
package com.appodeal.ads.adapters.ironsource

import com.appodeal.ads.AdUnitParams
import org.json.JSONArray

class IronsourceAdUnitParams(
    @JvmField val instanceId: String,
    @JvmField val instances: JSONArray?
) : AdUnitParams {

    override fun toString(): String {
        return "IronsourceAdUnitParams(instanceId='$instanceId', instances=$instances)"
    }
}
