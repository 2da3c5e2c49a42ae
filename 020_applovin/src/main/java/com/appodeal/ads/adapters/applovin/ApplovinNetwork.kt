package com.appodeal.ads.adapters.applovin

import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.appodeal.ads.AdNetwork
import com.appodeal.ads.AdNetworkBuilder
import com.appodeal.ads.AdNetworkInitializationListener
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.AdUnit
import com.appodeal.ads.adapters.applovin.banner.ApplovinBanner
import com.appodeal.ads.adapters.applovin.interstitial.ApplovinInterstitial
import com.appodeal.ads.adapters.applovin.mrec.ApplovinMrec
import com.appodeal.ads.adapters.applovin.rewarded_video.RewardedAdapter
import com.appodeal.ads.adapters.applovin.video.ApplovinVideo
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedBanner
import com.appodeal.ads.unified.UnifiedMrec
import com.appodeal.ads.unified.UnifiedRewarded
import com.appodeal.ads.unified.UnifiedVideo
import org.json.JSONObject

private const val SDK_KEY = "applovin_key"
private const val ZONE_ID = "zone_id"

/**
 * The AppLovin network. Its SDK starts with the key of the ad unit ("applovin_key"); each ad unit
 * names that key and its zone ("zone_id", empty for the default zone).
 */
class ApplovinNetwork(builder: AdNetworkBuilder) : AdNetwork<ApplovinAdUnitParams, ApplovinInitializeParams>(builder) {

    /** The params of a banner, MREC or video: the zone and the SDK of the ad unit's key. */
    class RequestParams(@JvmField val sdk: AppLovinSdk, zoneId: String) : ApplovinAdUnitParams(zoneId)

    class builder : AdNetworkBuilder("applovin", BuildConfig.VERSION_NAME) {
        override fun build(): AdNetwork<*, *> = ApplovinNetwork(this)
    }

    private var sdk: AppLovinSdk? = null

    override val version: String
        get() = AppLovinSdk.VERSION

    override val isInitialized: Boolean
        get() = sdk?.isInitialized == true

    // The view ads and the video read RequestParams, which getAdUnitParams gives; the others read its zone only.
    @Suppress("UNCHECKED_CAST")
    override fun createBanner() = ApplovinBanner() as UnifiedBanner<ApplovinAdUnitParams>

    @Suppress("UNCHECKED_CAST")
    override fun createMrec() = ApplovinMrec() as UnifiedMrec<ApplovinAdUnitParams>

    override fun createInterstitial() = ApplovinInterstitial()

    @Suppress("UNCHECKED_CAST")
    override fun createRewarded() = RewardedAdapter() as UnifiedRewarded<ApplovinAdUnitParams>

    @Suppress("UNCHECKED_CAST")
    override fun createVideo() = ApplovinVideo() as UnifiedVideo<ApplovinAdUnitParams>

    override fun getInitializeParams(json: JSONObject?): ApplovinInitializeParams? {
        if (json == null) return null
        val key = json.optString(SDK_KEY).ifEmpty { return null }
        return ApplovinInitializeParams(key, json.optString("mediator").ifEmpty { null }, json.optBoolean("muted"))
    }

    override fun initialize(
        contextProvider: ContextProvider,
        initParams: ApplovinInitializeParams,
        mediationParams: AdNetworkMediationParams,
        listener: AdNetworkInitializationListener,
    ) {
        val context = contextProvider.applicationContext
        val settings = AppLovinSdkSettings(context).apply { isMuted = initParams.isMuted }
        val sdk = AppLovinSdk.getInstance(initParams.applovinKey, settings, context).also { sdk = it }
        initParams.mediatorName?.let(sdk::setMediationProvider)
        sdk.initializeSdk { listener.onInitializationFinished() }
    }

    /** Throws JSONException where the ad unit names no key or no zone. */
    override fun getAdUnitParams(
        contextProvider: ContextProvider,
        adUnit: AdUnit,
        mediationParams: AdNetworkMediationParams,
    ): ApplovinAdUnitParams {
        val context = contextProvider.applicationContext
        val json = adUnit.jsonData
        return RequestParams(AppLovinSdk.getInstance(json.getString(SDK_KEY), AppLovinSdkSettings(context), context), json.getString(ZONE_ID))
    }
}
