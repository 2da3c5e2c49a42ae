package com.appodeal.ads.adapters.applovin_max

import android.content.Context
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.appodeal.ads.AdUnitParams
import com.appodeal.ads.adapters.applovin_max.mediation.AmazonSlotItem

/**
 * A MAX ad unit: the SDK key it loads with, its id, and the Amazon slots whose bids go with its
 * request.
 */
class AppLovinAdUnitParams(
    val sdkKey: String,
    val adUnitId: String,
    val amazonSlots: ArrayList<AmazonSlotItem>,
) : AdUnitParams {
    fun getSdk(context: Context): AppLovinSdk = AppLovinSdk.getInstance(sdkKey, AppLovinSdkSettings(context), context)

    override fun toString(): String = "AppLovinAdUnitParams(adUnitId='$adUnitId', amazonSlots=$amazonSlots)"
}
