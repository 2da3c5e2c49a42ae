/*
 * Registers Verve with empty parameters and no ad types. initialize reports finished at once
 * without calling into HyBid, and the only HyBid call reads the version. Because isInitialized is
 * fixed at false, it never reflects initialize having run.
 */
package com.appodeal.ads.adapters.verve

import com.appodeal.ads.AdNetwork
import com.appodeal.ads.AdNetworkBuilder
import com.appodeal.ads.AdNetworkInitializationListener
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.AdUnit
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import net.pubnative.lite.sdk.HyBid
import org.json.JSONObject

/** The Verve (HyBid) network: its params are empty and it offers no ad type. */
class VerveNetwork private constructor(builder: AdNetworkBuilder) :
    AdNetwork<VerveAdUnitParams, VerveInitializeParams>(builder) {
    /**
     * The version is read once, when the network is constructed.
     */
    override val version: String = HyBid.getHyBidVersion()
    override val isInitialized: Boolean = false

    /**
     * The constructor is private, so this builder is the only way to create the network.
     */
    class builder : AdNetworkBuilder("verve", "0") {
        override fun build(): AdNetwork<*, *> = VerveNetwork(this)
    }

    /**
     * The json is ignored, so this never returns null, even when there is no config.
     */
    override fun getInitializeParams(json: JSONObject?) = VerveInitializeParams()

    override fun initialize(
        contextProvider: ContextProvider,
        initParams: VerveInitializeParams,
        mediationParams: AdNetworkMediationParams,
        listener: AdNetworkInitializationListener,
    ) = listener.onInitializationFinished()

    override fun getAdUnitParams(contextProvider: ContextProvider, adUnit: AdUnit, mediationParams: AdNetworkMediationParams) =
        VerveAdUnitParams()
}
