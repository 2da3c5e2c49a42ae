/*
 * Plugs the BidMachine Plus SDK into the mediation framework as an ad network. getInitializeParams
 * turns network JSON into start settings. initialize hands off to BidMachinePlusInitializer and
 * turns its nullable error into the listener's finished or failed call. For each ad unit,
 * getAdUnitParams applies restricted data again and reads the placement id, and each create method
 * returns a new ad object for one of the four ad types. Logging and startup state live in the
 * shared initializer, not in this class.
 */
package com.appodeal.ads.adapters.bidmachine_plus

import com.appodeal.ads.AdNetwork
import com.appodeal.ads.AdNetworkBuilder
import com.appodeal.ads.AdNetworkInitializationListener
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.AdUnit
import com.appodeal.ads.adapters.bidmachine_plus.banner.BidMachinePlusBanner
import com.appodeal.ads.adapters.bidmachine_plus.interstitial.BidMachinePlusInterstitial
import com.appodeal.ads.adapters.bidmachine_plus.mrec.BidMachinePlusMrec
import com.appodeal.ads.adapters.bidmachine_plus.rewarded.BidMachinePlusRewarded
import com.appodeal.ads.ext.getStringOrNull
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedBanner
import com.appodeal.ads.unified.UnifiedInterstitial
import com.appodeal.ads.unified.UnifiedMrec
import com.appodeal.ads.unified.UnifiedRewarded

import io.bidmachine.plus.BidMachine

import org.json.JSONException
import org.json.JSONObject

/**
 * Private, so instances come only from the nested builder.
 */
class BidMachinePlusNetwork private constructor(
    builder: AdNetworkBuilder
) : AdNetwork<BidMachinePlusAdUnitParams, BidMachinePlusInitializeParams>(builder) {

    /**
     * Read from the linked SDK when the network object is built.
     */
    override val version: String =
        BidMachine.getSdkVersion()

    override val recommendedVersion: String =
        "0.1.1"

    override fun createBanner(): UnifiedBanner<BidMachinePlusAdUnitParams> =
        BidMachinePlusBanner()

    override fun createMrec(): UnifiedMrec<BidMachinePlusAdUnitParams> =
        BidMachinePlusMrec()

    override fun createInterstitial(): UnifiedInterstitial<BidMachinePlusAdUnitParams> =
        BidMachinePlusInterstitial()

    override fun createRewarded(): UnifiedRewarded<BidMachinePlusAdUnitParams> =
        BidMachinePlusRewarded()

    override fun setLogging(enabled: Boolean) {
        // Only stored here; it takes effect at the next SDK start, when the config is built.
        BidMachinePlusInitializer.loggingEnabled = enabled
    }

    /**
     * False until an instance exists and the SDK reports itself started.
     */
    override val isInitialized: Boolean get() =
        BidMachinePlusInitializer.sdk?.isInitialized == true

    class builder : AdNetworkBuilder("bidmachine_plus", "0") {
        override fun build(): BidMachinePlusNetwork =
            BidMachinePlusNetwork(this)
    }

    /**
     * Returns null when the JSON is missing or app_key is absent or blank; a blank endpoint or
     * mediator becomes null, so the config builder skips it.
     */
    override fun getInitializeParams(jsonData: JSONObject?): BidMachinePlusInitializeParams? {
        if (jsonData == null) return null

        val appKey = jsonData.getStringOrNull("app_key")
            ?.takeIf { it.isNotBlank() }
            ?: return null

        return BidMachinePlusInitializeParams(
            appKey = appKey,
            endpoint = jsonData.getStringOrNull("endpoint")?.takeIf { it.isNotBlank() },
            mediator = jsonData.getStringOrNull("mediator")?.takeIf { it.isNotBlank() }
        )
    }

    override fun initialize(
        contextProvider: ContextProvider,
        initParams: BidMachinePlusInitializeParams,
        mediationParams: AdNetworkMediationParams,
        listener: AdNetworkInitializationListener
    ) {
        // The callback may run at once, when the SDK is already started or creation fails, or
        // later from the SDK callback; a null error means success.
        BidMachinePlusInitializer.initialize(
            contextProvider = contextProvider,
            initializeParams = initParams,
            restrictedData = mediationParams.restrictedData,
            testMode = mediationParams.isTestMode
        ) { error ->
            if (error == null) {
                listener.onInitializationFinished()
            } else {
                listener.onInitializationFailed(error)
            }
        }
    }

    override fun getAdUnitParams(
        contextProvider: ContextProvider,
        adUnit: AdUnit,
        adNetworkMediationParams: AdNetworkMediationParams
    ): BidMachinePlusAdUnitParams {
        // Applied for each ad unit so the latest consent flags reach an existing instance; before
        // one exists this does nothing.
        BidMachinePlusInitializer.applyRestrictedData(adNetworkMediationParams.restrictedData)

        // A missing or blank placement_id, for example "", becomes null and throws JSONException
        // instead of returning params.
        val placementId = adUnit.jsonData
            .getStringOrNull("placement_id")
            ?.takeIf { it.isNotBlank() }
            ?: throw JSONException("placement_id is missing")

        return BidMachinePlusAdUnitParams(placementId = placementId)
    }

}
