/*
 * Adapts the PubMatic OpenWrap SDK to the AdNetwork contract. The private constructor means
 * instances come from the nested builder, and initialize reports completion at once with no SDK
 * start-up call.
 */
package com.appodeal.ads.adapters.pubmatic

import com.appodeal.ads.AdNetwork
import com.appodeal.ads.AdNetworkBuilder
import com.appodeal.ads.AdNetworkInitializationListener
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.AdUnit
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.pubmatic.sdk.common.OpenWrapSDK
import org.json.JSONObject

class PubmaticNetwork private constructor(builder: AdNetworkBuilder) :
    AdNetwork<PubmaticAdUnitParams, PubmaticInitializeParams>(builder) {
    /**
     * Read from the SDK once, when the network is constructed.
     */
    override val version: String = OpenWrapSDK.getVersion()

    override val recommendedVersion: String = "4.10.0"

    class builder : AdNetworkBuilder("pubmatic", "0") {

        /**
         * SDK activities are given by fully qualified name as plain strings.
         */
        override val adActivities: List<String> =
            listOf(
                "com.pubmatic.sdk.common.browser.POBInternalBrowserActivity",
                "com.pubmatic.sdk.webrendering.mraid.POBVideoPlayerActivity",
                "com.pubmatic.sdk.webrendering.ui.POBFullScreenActivity",
            )

        override fun build(): PubmaticNetwork = PubmaticNetwork(this)
    }

    /**
     * The JSON, even when null, is ignored, and each call builds new params.
     */
    override fun getInitializeParams(jsonObject: JSONObject?) = PubmaticInitializeParams()

    override fun getAdUnitParams(contextProvider: ContextProvider, adUnit: AdUnit, mediationParams: AdNetworkMediationParams) = PubmaticAdUnitParams()

    /**
     * Fixed at false, and nothing in this class changes it, even after initialize runs.
     */
    override val isInitialized: Boolean = false

    override fun initialize(contextProvider: ContextProvider, initParams: PubmaticInitializeParams, mediationParams: AdNetworkMediationParams, listener: AdNetworkInitializationListener) {
        // The SDK needs no start of its own here; the load goes on.
        listener.onInitializationFinished()
    }
}
