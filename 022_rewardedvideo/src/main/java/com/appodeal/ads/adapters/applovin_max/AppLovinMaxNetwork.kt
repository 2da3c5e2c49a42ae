package com.appodeal.ads.adapters.applovin_max

import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.appodeal.ads.AdNetwork
import com.appodeal.ads.AdNetworkBuilder
import com.appodeal.ads.AdNetworkInitializationListener
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.AdUnit
import com.appodeal.ads.adapters.applovin_max.mediation.AmazonSlotConfig
import com.appodeal.ads.adapters.applovin_max.mediation.AmazonSlotItem
import com.appodeal.ads.adapters.applovin_max.rewarded_video.AppLovinRewardedVideoAdapter
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import org.json.JSONObject

private const val SDK_KEY = "applovin_key"

/**
 * AppLovin MAX as a network of the SDK: rewarded ads of a MAX ad unit ("ad_unit_id"), loaded with
 * the SDK of the ad unit's key ("applovin_key") and the bids of its Amazon slots ("amazon_slots":
 * uuid, type "static" or "video", timeout in ms).
 */
class AppLovinMaxNetwork(builder: AdNetworkBuilder) : AdNetwork<AppLovinAdUnitParams, AppLovinInitializeParams>(builder) {

    class builder : AdNetworkBuilder("applovin_max", "0") {
        override fun build(): AdNetwork<*, *> = AppLovinMaxNetwork(this)
    }

    private var sdk: AppLovinSdk? = null

    override val version: String
        get() = AppLovinSdk.VERSION

    override val isInitialized: Boolean
        get() = sdk?.isInitialized == true

    override fun createRewarded() = AppLovinRewardedVideoAdapter()

    override fun getInitializeParams(json: JSONObject?): AppLovinInitializeParams? =
        json?.optString(SDK_KEY)?.ifEmpty { null }?.let(::AppLovinInitializeParams)

    override fun initialize(
        contextProvider: ContextProvider,
        initParams: AppLovinInitializeParams,
        mediationParams: AdNetworkMediationParams,
        listener: AdNetworkInitializationListener,
    ) {
        val context = contextProvider.applicationContext
        val sdk = AppLovinSdk.getInstance(initParams.sdkKey, AppLovinSdkSettings(context), context).also { sdk = it }
        sdk.setMediationProvider("max")
        sdk.initializeSdk { listener.onInitializationFinished() }
    }

    /** Throws JSONException where the ad unit names no key or no MAX ad unit. */
    override fun getAdUnitParams(
        contextProvider: ContextProvider,
        adUnit: AdUnit,
        mediationParams: AdNetworkMediationParams,
    ): AppLovinAdUnitParams {
        val json = adUnit.jsonData
        val slots = json.optJSONArray("amazon_slots")
        val amazonSlots = ArrayList<AmazonSlotItem>()
        for (i in 0 until (slots?.length() ?: 0)) {
            val slot = slots!!.getJSONObject(i)
            amazonSlots += AmazonSlotConfig(slot.getString("uuid"), slot.optString("type"), slot.optLong("timeout", 1000))
        }
        return AppLovinAdUnitParams(json.getString(SDK_KEY), json.getString("ad_unit_id"), amazonSlots)
    }
}
