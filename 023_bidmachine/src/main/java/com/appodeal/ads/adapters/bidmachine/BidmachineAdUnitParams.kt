/*
 * Holds the BidMachine targeting, price floor, custom and networks settings for one ad unit.
 * configureRequest copies them onto a BidMachine request builder and hands back that same builder,
 * so the caller can keep adding format-specific setters before build.
 */
package com.appodeal.ads.adapters.bidmachine

import com.appodeal.ads.AdUnitParams

import io.bidmachine.AdRequest
import io.bidmachine.CustomParams
import io.bidmachine.PriceFloorParams
import io.bidmachine.TargetingParams

class BidmachineAdUnitParams(
    val targetingParams: TargetingParams,
    val priceFloorParams: PriceFloorParams,
    val customParams: CustomParams,
    val networksConfig: String?,
) : AdUnitParams {

    // Applies targeting, price floor, networks and custom params to the given request builder.
    fun <T : AdRequest.AdRequestBuilderImpl<*, *>> configureRequest(request: T): T {
        request.apply {
            setTargetingParams(targetingParams)
            setPriceFloorParams(priceFloorParams)
            // networksConfig may be null and is passed to setNetworks unchecked.
            setNetworks(networksConfig)
            setCustomParams(customParams)
        }
        // Returning the typed builder T keeps subclass setters such as setMediaAssetTypes
        // available to the caller.
        return request
    }

    override fun toString(): String {
        return "BidmachineAdUnitParams(targetingParams=$targetingParams, priceFloorParams=$priceFloorParams, customParams=$customParams, networksConfig=$networksConfig)"
    }


}
