/*
 * Copies the ad unit's request agent, but only when it is present and non-empty, along with every
 * custom targeting pair onto any SDK request builder, and returns that same builder for chaining.
 */
package com.appodeal.ads.adapters.admob.unified

import com.appodeal.ads.adapters.admob.AdmobAdUnitParams
import com.google.android.libraries.ads.mobile.sdk.common.BaseRequestBuilder

internal fun <T : BaseRequestBuilder<T>> T.applyCommonParams(adUnitParams: AdmobAdUnitParams): T = apply {
    adUnitParams.requestAgent?.let { if (it.isNotEmpty()) setRequestAgent(it) }
    adUnitParams.customTargeting.forEach { (key, value) -> putCustomTargeting(key, value) }
}
