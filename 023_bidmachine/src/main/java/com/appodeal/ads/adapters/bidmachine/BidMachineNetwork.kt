/*
 * Plugs BidMachine into the SDK as a network that serves native ads. getInitializeParams accepts a
 * config only if its source_id is non-blank. initialize then sets test mode and COPPA from the
 * mediation params, starts BidMachine with that source id, and reports completion from
 * BidMachine's callback. Each native load gets a new BidmachineNativeLoader, and ad unit params
 * built from new, empty targeting, price floor and custom params. The companion maps BidMachine
 * error codes to LoadingError and prints raw errors.
 */
package com.appodeal.ads.adapters.bidmachine

import com.appodeal.ads.AdNetwork
import com.appodeal.ads.AdNetworkBuilder
import com.appodeal.ads.AdNetworkInitializationListener
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.AdUnit
import com.appodeal.ads.adapters.bidmachine.native_ad.BidmachineNativeLoader
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedAdCallback
import com.appodeal.ads.unified.UnifiedNative
import io.bidmachine.BidMachine
import io.bidmachine.CustomParams
import io.bidmachine.PriceFloorParams
import io.bidmachine.TargetingParams
import io.bidmachine.utils.BMError
import org.json.JSONObject

/** The BidMachine network: native ads, on the SDK started with the config's source_id. */
class BidMachineNetwork private constructor(builder: AdNetworkBuilder) :
    AdNetwork<BidmachineAdUnitParams, BidmachineInitializeParams>(builder) {
    /**
     * Read once, when the network is built.
     */
    override val version: String = BidMachine.VERSION

    /** Started again for each load, with the source id of the config at hand. */
    override val isInitialized = false

    /**
     * Each call returns a new loader.
     */
    override fun createNativeAd(): UnifiedNative<BidmachineAdUnitParams> = BidmachineNativeLoader()

    class builder : AdNetworkBuilder("bidmachine", "0") {
        override fun build(): AdNetwork<*, *> = BidMachineNetwork(this)
    }

    /** Null without a source_id. */
    override fun getInitializeParams(json: JSONObject?): BidmachineInitializeParams? =
        json?.takeIf { it.optString(SOURCE_ID).isNotBlank() }?.let(::BidmachineInitializeParams)

    override fun initialize(
        contextProvider: ContextProvider,
        initParams: BidmachineInitializeParams,
        mediationParams: AdNetworkMediationParams,
        listener: AdNetworkInitializationListener,
    ) {
        // Test mode and COPPA are set before BidMachine.initialize, so they are in place when it
        // starts.
        BidMachine.setTestMode(mediationParams.isTestMode)
        BidMachine.setCoppa(mediationParams.restrictedData.isUserAgeRestricted)
        // When the params come from getInitializeParams, getString finds a non-blank source_id and
        // does not throw.
        BidMachine.initialize(contextProvider.applicationContext, initParams.jsonObject.getString(SOURCE_ID)) {
            // The listener is told only from BidMachine's completion callback, not when initialize
            // returns.
            listener.onInitializationFinished()
        }
    }

    /**
     * The ad unit's JSON is not read. Every call builds new, empty targeting, floor and custom
     * params and passes null as the fourth argument.
     */
    override fun getAdUnitParams(contextProvider: ContextProvider, adUnit: AdUnit, mediationParams: AdNetworkMediationParams) =
        BidmachineAdUnitParams(TargetingParams(), PriceFloorParams(), CustomParams(), null)

    companion object {
        private const val SOURCE_ID = "source_id"

        /** The SDK's codes: 100 connection, 101 bad content, 102 timeout, 103 no content. */
        fun mapBidMachineError(error: BMError): LoadingError = when (error.code) {
            100 -> LoadingError.ConnectionError
            101 -> LoadingError.IncorrectCreative
            102 -> LoadingError.TimeoutError
            103 -> LoadingError.NoFill
            else -> LoadingError.InternalError
        }

        // Prints BidMachine's own message and code, which mapBidMachineError drops.
        fun printError(callback: UnifiedAdCallback, error: BMError) = callback.printError(error.message, error.code)
    }
}
