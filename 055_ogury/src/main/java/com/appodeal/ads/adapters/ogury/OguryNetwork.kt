/*
 * Adapts the Ogury SDK to Appodeal mediation for interstitial and rewarded ads.
 * getInitializeParams reads the asset key from the network JSON, initialize starts the SDK with
 * it, and getAdUnitParams reads the ad unit id from each unit's JSON for the interstitial and
 * rewarded adapters. The nested builder constructs the network, and mapError turns Ogury error
 * codes into loading errors.
 */
package com.appodeal.ads.adapters.ogury

import com.appodeal.ads.AdNetwork
import com.appodeal.ads.AdNetworkBuilder
import com.appodeal.ads.AdNetworkInitializationListener
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.AdUnit
import com.appodeal.ads.adapters.ogury.interstitial.OguryInterstitial
import com.appodeal.ads.adapters.ogury.rewarded_video.OguryRewarded
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedInterstitial
import com.appodeal.ads.unified.UnifiedRewarded
import com.ogury.sdk.Ogury
import com.ogury.sdk.OguryConfiguration
import org.json.JSONObject

class OguryNetwork private constructor(builder: AdNetworkBuilder) :
    AdNetwork<OguryAdUnitParams, OguryInitializeParams>(builder) {

    override val recommendedVersion: String = "6.2.0"
    /**
     * Read from the SDK once, when the network object is constructed.
     */
    override val version: String = Ogury.getSdkVersion()
    override val isInitialized = false

    override fun createInterstitial(): UnifiedInterstitial<OguryAdUnitParams> = OguryInterstitial()

    override fun createRewarded(): UnifiedRewarded<OguryAdUnitParams> = OguryRewarded()

    /**
     * Null without an ogury_key.
     */
    override fun getInitializeParams(json: JSONObject?): OguryInitializeParams? {
        // optString yields an empty string for a missing key, so a missing key and a blank value
        // such as "  " both give null.
        return json?.optString("ogury_key")?.takeIf { it.isNotBlank() }?.let(::OguryInitializeParams)
    }

    override fun getAdUnitParams(
        contextProvider: ContextProvider,
        adUnit: AdUnit,
        mediationParams: AdNetworkMediationParams
    ): OguryAdUnitParams {
        // Throws JSONException without an ogury_adunitid.
        return OguryAdUnitParams(adUnit.jsonData.getString("ogury_adunitid"))
    }

    override fun initialize(
        contextProvider: ContextProvider,
        initParams: OguryInitializeParams,
        mediationParams: AdNetworkMediationParams,
        listener: AdNetworkInitializationListener
    ) {
        // Uses the application context, not an activity, together with the asset key taken from
        // the init params.
        Ogury.start(OguryConfiguration.Builder(contextProvider.applicationContext, initParams.assetKey).build())
        // Called as soon as start returns, without waiting for any SDK callback.
        listener.onInitializationFinished()
    }

    class builder : AdNetworkBuilder("ogury", "0") {

        /**
         * Lists two browser shortcut activities and three interstitial activities by class name.
         */
        override val adActivities = listOf(
            "io.presage.mraid.browser.ShortcutActivity",
            "io.presage.mraid.browser.Android8AndLaterShortcutActivity",
                // Interstitial
            "io.presage.interstitial.ui.InterstitialActivity",
            "io.presage.interstitial.ui.InterstitialAndroid8TransparentActivity",
            "io.presage.interstitial.ui.InterstitialAndroid8RotableActivity",
        )


        /**
         * Each call returns a new network that takes its settings from this builder.
         */
        override fun build(): OguryNetwork {
            return OguryNetwork(this)
        }
    }

    companion object {
        /** Maps Ogury's error codes; null for the codes it does not list. */
        @JvmStatic
        fun mapError(code: Int): LoadingError? = when (code) {
            // For example, 2008 maps to NoFill, 2004 to InternalError, and any unlisted code such
            // as 1 to null.
            2000, 2001, 2008, 2009 -> LoadingError.NoFill
            2002, 2004, 2005, 2006, 2007 -> LoadingError.InternalError
            0 -> LoadingError.ConnectionError
            else -> null
        }
    }
}
