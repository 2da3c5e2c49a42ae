package com.appodeal.ads.adapters.iab

import com.appodeal.ads.AdNetwork
import com.appodeal.ads.AdNetworkBuilder
import com.appodeal.ads.AdNetworkInitializationListener
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.AdUnitParams
import com.appodeal.ads.adapters.iab.appodeal.AppodealInitParams
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import org.json.JSONObject

/** The version of the IAB renderer the adapters are built on. */
const val IAB_VERSION = "1.0"

/** A network of the SDK's own ads: the renderer needs no start, so it is ready at once. */
abstract class IabNetwork<P : AdUnitParams>(builder: AdNetworkBuilder) : AdNetwork<P, AppodealInitParams>(builder) {
    override val version = IAB_VERSION
    override var isInitialized = false

    override fun getInitializeParams(jsonObject: JSONObject?) = AppodealInitParams()

    override fun initialize(
        contextProvider: ContextProvider,
        initParams: AppodealInitParams,
        mediationParams: AdNetworkMediationParams,
        listener: AdNetworkInitializationListener,
    ) {
        isInitialized = true
        listener.onInitializationFinished()
    }
}
