/*
 * Registers Pangle with the mediation SDK under the name pangle. getInitializeParams yields
 * parameters only when the config has a non-blank app_id. initialize builds a PAGConfig from it
 * and reports success or failure to the listener from Pangle's init callback. No create method is
 * overridden, and PangleNetworkTest expects loads to fail as AdTypeNotSupportedInAdapter.
 */
package com.appodeal.ads.adapters.pangle

import com.appodeal.ads.AdNetwork
import com.appodeal.ads.AdNetworkBuilder
import com.appodeal.ads.AdNetworkInitializationListener
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.AdUnit
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import org.json.JSONObject

/** Starts the Pangle SDK with the config's app id; it offers no ad type. */
internal class PangleNetwork private constructor(builder: AdNetworkBuilder) :
    AdNetwork<PangleAdUnitParams, PangleInitializeParams>(builder) {
    /**
     * Read from the SDK once, when the network object is built.
     */
    override val version: String = PAGSdk.getSDKVersion()

    /** Started anew for each load, with the app id of the config at hand. */
    override val isInitialized = false

    class builder : AdNetworkBuilder("pangle", "0") {
        override fun build(): AdNetwork<*, *> = PangleNetwork(this)
    }

    /** Null without an app_id. */
    override fun getInitializeParams(json: JSONObject?): PangleInitializeParams? =
        json?.optString("app_id")?.takeIf { it.isNotBlank() }?.let(::PangleInitializeParams)

    override fun initialize(
        contextProvider: ContextProvider,
        initParams: PangleInitializeParams,
        mediationParams: AdNetworkMediationParams,
        listener: AdNetworkInitializationListener,
    ) {
        val config = PAGConfig.Builder().appId(initParams.appId).build()
        PAGSdk.init(contextProvider.applicationContext, config, object : PAGSdk.PAGInitCallback {
            override fun success() = listener.onInitializationFinished()
            // The code and message are dropped, so every init failure is reported as
            // InternalError.
            override fun fail(code: Int, message: String?) = listener.onInitializationFailed(LoadingError.InternalError)
        })
    }

    override fun getAdUnitParams(contextProvider: ContextProvider, adUnit: AdUnit, mediationParams: AdNetworkMediationParams) =
        PangleAdUnitParams()
}
