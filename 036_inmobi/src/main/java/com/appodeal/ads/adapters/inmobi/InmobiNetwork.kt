/*
 * Adapts the InMobi SDK to the AdNetwork contract. The init params come from "acc_id" and an
 * optional "muted" key. Initialization passes InMobi a GDPR consent object built from
 * RestrictedData. Each banner, interstitial or rewarded ad gets its "placement_id" as a Long. The
 * version and isInitialized are read from InMobiSdk on each access rather than stored.
 */
package com.appodeal.ads.adapters.inmobi

import com.appodeal.ads.AdNetwork
import com.appodeal.ads.AdNetworkBuilder
import com.appodeal.ads.AdNetworkInitializationListener
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.AdUnit
import com.appodeal.ads.RestrictedData
import com.appodeal.ads.adapters.inmobi.banner.InmobiBannerAd
import com.appodeal.ads.adapters.inmobi.interstitial.InmobiInterstitialAd
import com.appodeal.ads.adapters.inmobi.rewarded.InMobiRewardedAd
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedBanner
import com.appodeal.ads.unified.UnifiedInterstitial
import com.appodeal.ads.unified.UnifiedRewarded
import com.inmobi.sdk.InMobiSdk
import org.json.JSONObject

/** Starts the InMobi SDK with the account id ("acc_id") and loads each ad by its "placement_id". */
internal class InmobiNetwork(builder: AdNetworkBuilder) : AdNetwork<InmobiAdUnitParams, InmobiInitializeParams>(builder) {

    class builder : AdNetworkBuilder("inmobi", "1") {
        override fun build(): AdNetwork<*, *> = InmobiNetwork(this)
    }

    override val version: String
        get() = InMobiSdk.getVersion()

    override val isInitialized: Boolean
        get() = InMobiSdk.isSDKInitialized()

    override fun createBanner(): UnifiedBanner<InmobiAdUnitParams> = InmobiBannerAd()
    override fun createInterstitial(): UnifiedInterstitial<InmobiAdUnitParams> = InmobiInterstitialAd()
    override fun createRewarded(): UnifiedRewarded<InmobiAdUnitParams> = InMobiRewardedAd()

    override fun getInitializeParams(json: JSONObject?): InmobiInitializeParams? {
        val accId = json?.optString("acc_id").orEmpty()
        // A null JSON or an absent or empty "acc_id" gives no init params; json!! below is reached
        // only with a non-null JSON.
        if (accId.isEmpty()) return null
        // An absent "muted" gives null, so initialize leaves the SDK's mute setting alone; a value
        // that is present but not a boolean gives false.
        return InmobiInitializeParams(accId, if (json!!.has("muted")) json.optBoolean("muted") else null)
    }

    override fun initialize(
        contextProvider: ContextProvider,
        initParams: InmobiInitializeParams,
        mediationParams: AdNetworkMediationParams,
        listener: AdNetworkInitializationListener,
    ) {
        // Runs only when "muted" was present, and always before InMobiSdk.init.
        initParams.isMuted?.let(InMobiSdk::setApplicationMuted)
        // A null error finishes initialization; any other error is reported as InternalError,
        // whatever its cause.
        InMobiSdk.init(contextProvider.applicationContext, initParams.accId, consentOf(mediationParams.restrictedData)) { error ->
            if (error == null) listener.onInitializationFinished() else listener.onInitializationFailed(LoadingError.InternalError)
        }
    }

    /**
     * getLong throws JSONException when "placement_id" is absent or is not a number.
     */
    override fun getAdUnitParams(contextProvider: ContextProvider, adUnit: AdUnit, mediationParams: AdNetworkMediationParams) =
        InmobiAdUnitParams(adUnit.jsonData.getLong("placement_id"))

    /** GDPR: whether the user is in scope ("gdpr" "1" or "0") and has consented. */
    fun consentOf(restrictedData: RestrictedData): JSONObject = JSONObject()
        .put("gdpr", if (restrictedData.isUserInGdprScope) "1" else "0")
        .put("gdpr_consent_available", restrictedData.isUserHasConsent)
}
