package com.appodeal.ads.adapters.ogury

import com.appodeal.ads.AdNetwork
import com.appodeal.ads.AdNetworkBuilder
import com.appodeal.ads.AdNetworkInitializationListener
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.AdUnit
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.ogury.sdk.Ogury
import org.json.JSONObject

/**
 * The constructor is private, so instances are only created through the nested builder.
 */
class OguryNetwork private constructor(builder: AdNetworkBuilder) :
    AdNetwork<OguryInitializeParams, OguryAdUnitParams>(builder) {

    override val recommendedVersion: String = "6.2.0"
    /**
     * Read from the linked Ogury SDK when the network is constructed, so it can differ from the
     * fixed recommendedVersion.
     */
    override val version: String = Ogury.getSdkVersion()
    override val isInitialized = false

    /**
     * The JSON is not read; null or any content gives the same empty params.
     */
    override fun getInitializeParams(json: JSONObject?): OguryInitializeParams {
        return OguryInitializeParams()
    }

    override fun getAdUnitParams(
        contextProvider: ContextProvider,
        adUnit: AdUnit,
        mediationParams: AdNetworkMediationParams
    ): OguryAdUnitParams {
        return OguryAdUnitParams()
    }

    override fun initialize(
        contextProvider: ContextProvider,
        initParams: OguryInitializeParams,
        mediationParams: AdNetworkMediationParams,
        listener: AdNetworkInitializationListener
    ) {

    }

    class builder : AdNetworkBuilder("ogury", "0") {

        /**
         * Plain class-name strings, so the compiler does not check that they match the SDK's
         * activities.
         */
        override val adActivities = listOf(
            "io.presage.mraid.browser.ShortcutActivity",
            "io.presage.mraid.browser.Android8AndLaterShortcutActivity",
                // Interstitial
            "io.presage.interstitial.ui.InterstitialActivity",
            "io.presage.interstitial.ui.InterstitialAndroid8TransparentActivity",
            "io.presage.interstitial.ui.InterstitialAndroid8RotableActivity",
        )


        override fun build(): OguryNetwork {
            return OguryNetwork(this)
        }
    }
}
