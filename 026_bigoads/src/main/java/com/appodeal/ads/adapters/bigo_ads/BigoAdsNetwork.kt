/*
 * Plugs Bigo Ads into the SDK for MREC, interstitial, rewarded and native ads. getInitializeParams
 * keeps a config only when its app_id is non-blank. initialize builds a Bigo AdConfig from that id
 * and reports completion from Bigo's callback. getAdUnitParams reads each ad unit's slot_id.
 * mapError turns Bigo's load error codes into LoadingError values.
 */
package com.appodeal.ads.adapters.bigo_ads

import com.appodeal.ads.AdNetwork
import com.appodeal.ads.AdNetworkBuilder
import com.appodeal.ads.AdNetworkInitializationListener
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.AdUnit
import com.appodeal.ads.adapters.bigo_ads.interstitial.BigoInterstitialAd
import com.appodeal.ads.adapters.bigo_ads.mrec.BigoMrecAd
import com.appodeal.ads.adapters.bigo_ads.native_ad.BigoNativeAd
import com.appodeal.ads.adapters.bigo_ads.rewarded.BigoRewardedAd
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedInterstitial
import com.appodeal.ads.unified.UnifiedMrec
import com.appodeal.ads.unified.UnifiedNative
import com.appodeal.ads.unified.UnifiedRewarded
import org.json.JSONObject
import sg.bigo.ads.BigoAdSdk
import sg.bigo.ads.api.AdConfig
import sg.bigo.ads.api.AdError

/** The Bigo Ads network: MREC, interstitial, rewarded and native ads of the config's slot_id. */
class BigoAdsNetwork private constructor(builder: AdNetworkBuilder) :
    AdNetwork<BigoAdsAdUnitParams, BigoAdsInitializeParams>(builder) {
    override val version: String = BigoAdSdk.getSDKVersionName()
    /**
     * A getter, so each read asks Bigo for its current state instead of using a flag stored here.
     */
    override val isInitialized: Boolean get() = BigoAdSdk.isInitialized()

    /**
     * Each create call builds a new ad object.
     */
    override fun createMrec(): UnifiedMrec<BigoAdsAdUnitParams> = BigoMrecAd()
    override fun createInterstitial(): UnifiedInterstitial<BigoAdsAdUnitParams> = BigoInterstitialAd()
    override fun createRewarded(): UnifiedRewarded<BigoAdsAdUnitParams> = BigoRewardedAd()
    override fun createNativeAd(): UnifiedNative<BigoAdsAdUnitParams> = BigoNativeAd()

    class builder : AdNetworkBuilder("bigo_ads", "0") {
        override fun build(): AdNetwork<*, *> = BigoAdsNetwork(this)
    }

    /** Null without an app_id. */
    override fun getInitializeParams(json: JSONObject?): BigoAdsInitializeParams? =
        json?.optString("app_id")?.takeIf { it.isNotBlank() }?.let(::BigoAdsInitializeParams)

    override fun initialize(
        contextProvider: ContextProvider,
        initParams: BigoAdsInitializeParams,
        mediationParams: AdNetworkMediationParams,
        listener: AdNetworkInitializationListener,
    ) {
        // The config carries only the app id.
        val config = AdConfig.Builder().setAppId(initParams.appId).build()
        // The listener is told only from Bigo's completion callback.
        BigoAdSdk.initialize(contextProvider.applicationContext, config) { listener.onInitializationFinished() }
    }

    /** Throws JSONException without a slot_id. */
    override fun getAdUnitParams(contextProvider: ContextProvider, adUnit: AdUnit, mediationParams: AdNetworkMediationParams) =
        BigoAdsAdUnitParams(adUnit.jsonData.getString("slot_id"))

    companion object {
        // Only the invalid-request, network and no-fill codes have a LoadingError of their own.
        // Any other code, such as the internal-error code, becomes InternalError.
        fun mapError(error: AdError): LoadingError = when (error.code) {
            AdError.ERROR_CODE_INVALID_REQUEST -> LoadingError.IncorrectAdunit
            AdError.ERROR_CODE_NETWORK_ERROR -> LoadingError.ConnectionError
            AdError.ERROR_CODE_NO_FILL -> LoadingError.NoFill
            else -> LoadingError.InternalError
        }
    }
}
