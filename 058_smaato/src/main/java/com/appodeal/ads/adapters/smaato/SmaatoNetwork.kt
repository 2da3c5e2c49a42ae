/*
 * Plugs the Smaato SDK into the mediation layer as one ad network. The builder names the network,
 * lists its ad activities and builds the instance, which reports the SDK's version and init state.
 * Both parameter methods ignore their inputs and return empty objects, and initialize reports
 * success at once.
 */
package com.appodeal.ads.adapters.smaato

import com.appodeal.ads.AdNetwork
import com.appodeal.ads.AdNetworkBuilder
import com.appodeal.ads.AdNetworkInitializationListener
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.AdUnit
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.smaato.sdk.core.SmaatoSdk
import org.json.JSONObject

class SmaatoNetwork private constructor(
    builder: AdNetworkBuilder
) : AdNetwork<SmaatoAdUnitParams, SmaatoInitializeParams>(builder) {

    // The SDK version is read once, when the network is created.
    override val version: String = SmaatoSdk.getVersion()

    override val recommendedVersion: String = "22.7.2"

    /**
     * A getter, so each read asks the SDK for its current state, whether or not this adapter's
     * initialize ran.
     */
    override val isInitialized: Boolean get() = SmaatoSdk.isSmaatoSdkInitialised()

    /**
     * The JSON is ignored, even when null, and each call returns a new empty params object.
     */
    override fun getInitializeParams(jsonObject: JSONObject?): SmaatoInitializeParams {
        return SmaatoInitializeParams()
    }

    override fun getAdUnitParams(
        contextProvider: ContextProvider,
        adUnit: AdUnit,
        mediationParams: AdNetworkMediationParams
    ): SmaatoAdUnitParams {
        return SmaatoAdUnitParams()
    }

    override fun initialize(
        contextProvider: ContextProvider,
        initParams: SmaatoInitializeParams,
        mediationParams: AdNetworkMediationParams,
        listener: AdNetworkInitializationListener
    ) {
        // The SDK needs no start of its own here; the load goes on.
        listener.onInitializationFinished()
    }

    /**
     * The only way to create the network, since the constructor is private; each build call
     * returns a new instance.
     */
    class builder : AdNetworkBuilder("smaato", "0") {
        override fun build(): SmaatoNetwork = SmaatoNetwork(this)

        /**
         * Class names of the SDK's ad activities.
         */
        override val adActivities: List<String> = listOf(
            "com.smaato.sdk.core.browser.SmaatoSdkBrowserActivity",
            "com.smaato.sdk.interstitial.view.InterstitialAdActivity",
            "com.smaato.sdk.rewarded.view.RewardedInterstitialAdActivity"
        )
    }
}
