/*
 * Converts BidMachine SDK results into Appodeal types: error codes become LoadingError values, and
 * AdInfo becomes ImpressionLevelData with a JSON description of the creative.
 */
package com.appodeal.ads.adapters.bidmachine_plus.ext

import com.appodeal.ads.ext.JsonObjectBuilder
import com.appodeal.ads.ext.jsonObject
import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData
import com.appodeal.ads.networking.LoadingError
import io.bidmachine.plus.AdInfo
import io.bidmachine.plus.BidMachineError
import io.bidmachine.plus.RevenuePrecision
import com.appodeal.ads.revenue.RevenuePrecision as AppodealRevenuePrecision

internal fun BidMachineError.getErrorMessage(): String =
    message ?: toString().removePrefix("($code) ")

/**
 * Codes not listed here, such as 104 or 108, fall through to InternalError.
 */
internal fun BidMachineError.toLoadingError() = when (code) {
    100 -> LoadingError.ConnectionError
    101 -> LoadingError.IncorrectCreative
    102 -> LoadingError.TimeoutError
    103 -> LoadingError.NoFill
    107 -> LoadingError.RequestVerificationFailed
    109 -> LoadingError.ServerError
    110 -> LoadingError.RequestError
    else -> LoadingError.InternalError
}

internal fun AdInfo.toImpressionLevelData(isPrecache: Boolean) = ImpressionLevelData(
    rawPrice = price * 1000,
    ecpm = price,
    revenuePrecision = when (precision) {
        RevenuePrecision.exact -> AppodealRevenuePrecision.Exact
        RevenuePrecision.estimated -> AppodealRevenuePrecision.Estimated
        RevenuePrecision.undefined -> AppodealRevenuePrecision.Undefined
    },
    demandSourece = info["networkName"] as String?,
    adCreative = jsonObject { buildAdInfoJson(this@toImpressionLevelData) },
    isAuction = isPrecache
)

private fun JsonObjectBuilder.buildAdInfoJson(adInfo: AdInfo) {
    hasValue("network_name", adInfo.info["networkName"])
    hasValue("dsp_name", adInfo.info["dsp"])
    hasValue("ad_unit_id", adInfo.placementId)
}
