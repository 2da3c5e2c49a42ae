/*
 * Plugs DT Exchange into the SDK for rewarded ads. getInitializeParams keeps a config only when
 * its app_id is non-blank. initialize starts the SDK with that id, marks the network initialized
 * and tells the listener at once, without waiting for a callback. Each load gets its own new ad
 * spot and a request for the ad unit's spot_id, and getAdUnitParams throws if spot_id is missing.
 */
package com.appodeal.ads.adapters.dtexchange

import com.appodeal.ads.AdNetwork
import com.appodeal.ads.AdNetworkBuilder
import com.appodeal.ads.AdNetworkInitializationListener
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.AdUnit
import com.appodeal.ads.adapters.dtexchange.rewarded.DtExchangeRewardedAd
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedRewarded
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import org.json.JSONObject

/** The DT Exchange network: rewarded ads of the config's spot_id, on the SDK started with its app_id. */
class DtExchangeNetwork private constructor(builder: AdNetworkBuilder) :
    AdNetwork<DtExchangeAdUnitParams, DtExchangeInitializeParams>(builder) {
    override val version: String = InneractiveAdManager.getVersion()
    /**
     * The setter is private, so only initialize sets this flag, and nothing here turns it back to
     * false.
     */
    override var isInitialized = false
        private set

    override fun createRewarded(): UnifiedRewarded<DtExchangeAdUnitParams> = DtExchangeRewardedAd()

    class builder : AdNetworkBuilder("dtexchange", "0") {
        override fun build(): AdNetwork<*, *> = DtExchangeNetwork(this)
    }

    /** Null without an app_id. */
    override fun getInitializeParams(json: JSONObject?): DtExchangeInitializeParams? =
        json?.optString("app_id")?.takeIf { it.isNotBlank() }?.let(::DtExchangeInitializeParams)

    override fun initialize(
        contextProvider: ContextProvider,
        initParams: DtExchangeInitializeParams,
        mediationParams: AdNetworkMediationParams,
        listener: AdNetworkInitializationListener,
    ) {
        // No completion callback is passed here, so the flag and the listener are updated as soon
        // as the call returns.
        InneractiveAdManager.initialize(contextProvider.applicationContext, initParams.appId)
        isInitialized = true
        listener.onInitializationFinished()
    }

    /** A new spot for each load; throws JSONException without a spot_id. */
    override fun getAdUnitParams(contextProvider: ContextProvider, adUnit: AdUnit, mediationParams: AdNetworkMediationParams) =
        DtExchangeAdUnitParams(InneractiveAdSpotManager.get().createSpot(), InneractiveAdRequest(adUnit.jsonData.getString("spot_id")))
}
