/*
 * Adapts the Mintegral SDK as an ad network for banner, MREC, interstitial, rewarded and native
 * ads. getInitializeParams requires a non-blank app_id and app_key. initialize starts the SDK with
 * them and sets isInitialized only on success. getAdUnitParams builds each ad's placement, unit
 * and mute setting from the ad unit.
 */
package com.appodeal.ads.adapters.mintegral

import com.appodeal.ads.AdNetwork
import com.appodeal.ads.AdNetworkBuilder
import com.appodeal.ads.AdNetworkInitializationListener
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.AdUnit
import com.appodeal.ads.adapters.mintegral.banner.MintegralBanner
import com.appodeal.ads.adapters.mintegral.interstitial.MintegralInterstitialAd
import com.appodeal.ads.adapters.mintegral.mrec.MintegralMrecAd
import com.appodeal.ads.adapters.mintegral.native_ad.MintegralNativeAd
import com.appodeal.ads.adapters.mintegral.rewarded.MintegralRewarded
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedBanner
import com.appodeal.ads.unified.UnifiedInterstitial
import com.appodeal.ads.unified.UnifiedMrec
import com.appodeal.ads.unified.UnifiedNative
import com.appodeal.ads.unified.UnifiedRewarded
import com.mbridge.msdk.out.MBConfiguration
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener
import org.json.JSONObject

/** The Mintegral network: every ad type, on the SDK started with the config's app_id and app_key. */
class MintegralNetwork private constructor(builder: AdNetworkBuilder) :
    AdNetwork<MintegralAdapter, MintegralInitializeParams>(builder) {
    override val version: String = MBConfiguration.SDK_VERSION
    /**
     * Set only in the SDK's success callback; outside code can read it but not change it.
     */
    override var isInitialized = false
        private set

    override fun createBanner(): UnifiedBanner<MintegralAdapter> = MintegralBanner()
    override fun createMrec(): UnifiedMrec<MintegralAdapter> = MintegralMrecAd()
    override fun createInterstitial(): UnifiedInterstitial<MintegralAdapter> = MintegralInterstitialAd()
    override fun createRewarded(): UnifiedRewarded<MintegralAdapter> = MintegralRewarded()
    override fun createNativeAd(): UnifiedNative<MintegralAdapter> = MintegralNativeAd()

    class builder : AdNetworkBuilder("mintegral", "0") {
        // The constructor is private, so building goes through this builder.
        override fun build(): AdNetwork<*, *> = MintegralNetwork(this)
    }

    /** Null without an app_id or an app_key. */
    override fun getInitializeParams(json: JSONObject?): MintegralInitializeParams? {
        // A null config, a missing key and a blank value such as " " all return null. optString
        // yields an empty string when the key is absent.
        val appId = json?.optString("app_id")?.takeIf { it.isNotBlank() } ?: return null
        // json is known to be non-null here, because the line above returns otherwise.
        val appKey = json.optString("app_key").takeIf { it.isNotBlank() } ?: return null
        return MintegralInitializeParams(appId, appKey)
    }

    override fun initialize(
        contextProvider: ContextProvider,
        initParams: MintegralInitializeParams,
        mediationParams: AdNetworkMediationParams,
        listener: AdNetworkInitializationListener,
    ) {
        val sdk = MBridgeSDKFactory.getMBridgeSDK()
        val configuration = sdk.getMBConfigurationMap(initParams.appId, initParams.appKey)
        // The SDK's failure message is not passed on. Any init failure reports InternalError and
        // leaves isInitialized false.
        sdk.init(configuration, contextProvider.applicationContext, object : SDKInitStatusListener {
            override fun onInitSuccess() {
                isInitialized = true
                listener.onInitializationFinished()
            }

            override fun onInitFail(message: String?) = listener.onInitializationFailed(LoadingError.InternalError)
        })
    }

    /** Throws JSONException without a placement_id or a unit_id; video plays muted unless the ad unit says otherwise. */
    override fun getAdUnitParams(contextProvider: ContextProvider, adUnit: AdUnit, mediationParams: AdNetworkMediationParams) =
        MintegralAdapter(adUnit.jsonData.getString("placement_id"), adUnit.jsonData.getString("unit_id"), adUnit.isMuted ?: true)
}
