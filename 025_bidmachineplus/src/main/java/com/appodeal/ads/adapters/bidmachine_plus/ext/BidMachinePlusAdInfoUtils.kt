/*
 * Helpers that convert BidMachine Plus AdInfo and BidMachineError values into Appodeal types:
 * error text, loading-error categories, impression-level revenue data and network fields for JSON.
 * The listener classes call these extensions on each SDK event.
 */
package com.appodeal.ads.adapters.bidmachine_plus.ext

import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData
import com.appodeal.ads.modules.common.internal.ext.JsonObjectBuilder
import com.appodeal.ads.networking.LoadingError
import io.bidmachine.plus.AdInfo
import io.bidmachine.plus.BidMachineError
import io.bidmachine.plus.RevenuePrecision

object BidMachinePlusAdInfoUtils {

    fun BidMachineError.getErrorMessage(): String {
        // Prefers the SDK message; otherwise it uses toString() with a leading "(code) " such as
        // "(103) " stripped, and leaves the string unchanged if it lacks that prefix.
        return message ?: toString().removePrefix("($code) ")
    }

    fun BidMachineError.toLoadingError(): LoadingError {
        return when (code) {
            100 -> LoadingError.ConnectionError
            101 -> LoadingError.IncorrectCreative
            102 -> LoadingError.TimeoutError
            103 -> LoadingError.NoFill
            107 -> LoadingError.RequestVerificationFailed
            109 -> LoadingError.ServerError
            110 -> LoadingError.RequestError
            else -> LoadingError.InternalError
        }
    }

    fun AdInfo.toImpressionLevelData(includeRevenue: Boolean): ImpressionLevelData {
        return ImpressionLevelData(
            ecpm = price * 1_000,
            revenue = price,
            precision = when (precision) {
                RevenuePrecision.Exact -> com.appodeal.ads.revenue.RevenuePrecision.Exact
                RevenuePrecision.Estimated -> com.appodeal.ads.revenue.RevenuePrecision.Estimated
                RevenuePrecision.Undefined -> com.appodeal.ads.revenue.RevenuePrecision.Undefined
            },
            demandSource = info["networkName"] as String?,
            isRevenueFromNetwork = includeRevenue
        )
    }

    fun AdInfo.fillNetworkInfo(jsonObjectBuilder: JsonObjectBuilder) {
        jsonObjectBuilder.hasValue("network_name", info["networkName"])
        jsonObjectBuilder.hasValue("dsp_name", info["dsp"])
        jsonObjectBuilder.hasValue("ad_unit_id", placementId)
    }

}
