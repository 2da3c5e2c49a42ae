/*
 * Base builder for AdMob adapters: forwards the adapter name with "0" and declares the SDK's
 * AdActivity.
 */
package com.appodeal.ads.adapters.admob

import com.appodeal.ads.AdNetworkBuilder

abstract class AdmobNetworkBuilder(adapterName: String) : AdNetworkBuilder(
    adapterName,
    "0",
) {
    override val adActivities: List<String>
        get() = listOf("com.google.android.libraries.ads.mobile.sdk.common.AdActivity")
}
