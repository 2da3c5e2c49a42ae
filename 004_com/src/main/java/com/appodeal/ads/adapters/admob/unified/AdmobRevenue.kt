/*
 * Turns an SDK paid event into impression-level revenue data. valueMicros is divided by a million
 * to give revenue in currency units, and eCPM is that revenue times a thousand; for example, 2500
 * micros gives revenue 0.0025 and eCPM 2.5. demandSource is null when the response info or its
 * loaded source is missing. Any exception during the conversion is logged and yields null. SDK
 * precision types map to unified ones, and any type not named there becomes Undefined.
 */
package com.appodeal.ads.adapters.admob.unified

import com.appodeal.ads.ext.logInternal
import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData
import com.appodeal.ads.revenue.RevenuePrecision
import com.appodeal.ads.utils.Log
import com.google.android.libraries.ads.mobile.sdk.common.AdValue
import com.google.android.libraries.ads.mobile.sdk.common.PrecisionType
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo

private const val MICROS_IN_UNIT = 1_000_000.0

private const val ECPM_MULTIPLIER = 1000.0

private const val TAG = "AdmobNextGen"

internal fun AdValue.toImpressionLevelData(responseInfo: ResponseInfo?): ImpressionLevelData? = try {
    val revenue = valueMicros / MICROS_IN_UNIT
    ImpressionLevelData(
        ecpm = revenue * ECPM_MULTIPLIER,
        revenue = revenue,
        currency = currencyCode,
        precision = precisionType.toAppodealPrecision(),
        demandSource = responseInfo?.loadedAdSourceResponseInfo?.name,
        isRevenueFromNetwork = true,
    ).also { logInternal(TAG, "onAdPaid: $it") }
} catch (exception: Exception) {
    Log.log(exception)
    null
}

private fun PrecisionType.toAppodealPrecision(): RevenuePrecision = when (this) {
    PrecisionType.ESTIMATED -> RevenuePrecision.Estimated
    PrecisionType.PUBLISHER_PROVIDED -> RevenuePrecision.PublisherDefined
    PrecisionType.PRECISE -> RevenuePrecision.Exact
    else -> RevenuePrecision.Undefined
}
