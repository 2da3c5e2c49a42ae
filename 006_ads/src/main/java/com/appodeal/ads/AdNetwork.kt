package com.appodeal.ads

import android.content.Context
import android.location.Location
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedBanner
import com.appodeal.ads.unified.UnifiedInterstitial
import com.appodeal.ads.unified.UnifiedMrec
import com.appodeal.ads.unified.UnifiedNative
import com.appodeal.ads.unified.UnifiedRewarded
import com.appodeal.ads.unified.UnifiedVideo
import com.appodeal.ads.utils.ActivityRule
import org.json.JSONException
import org.json.JSONObject

/** Params a network reads from an ad unit's JSON to load one ad. */
interface AdUnitParams

/** Params a network reads from an ad unit's JSON to initialise its SDK. */
interface InitializeParams

/** What the SDK may tell networks about the user. */
interface RestrictedData {
    val isUserAgeRestricted: Boolean

    // The app gives the SDK no GDPR or CCPA consent, location or user settings: none is sent.
    val isUserInGdprScope: Boolean get() = false
    val isUserInCcpaScope: Boolean get() = false
    val isUserHasConsent: Boolean get() = false
    val isUserProtected: Boolean get() = false
    val USPrivacyString: String? get() = null
    val iabConsentString: String? get() = null
    val isUserCcpaProtected: Boolean get() = false
    fun getZip(): String? = null
    fun canSendLocation() = false
    fun canSendUserSettings() = false
    fun getLocation(context: Context) = LocationData(null)
    fun getAge(): Int? = null
    fun getGender(): UserSettings.Gender? = null
}

class LocationData(val deviceLocation: Location?) {
    fun obtainLatitude() = deviceLocation?.latitude?.toFloat()
    fun obtainLongitude() = deviceLocation?.longitude?.toFloat()
}

class UserSettings {
    enum class Gender { OTHER, FEMALE, MALE }
}

interface AdNetworkMediationParams {
    val restrictedData: RestrictedData
    val isTestMode: Boolean

    /** The app's framework (e.g. "unity") and its plugin version; none for a native app. */
    val frameworkName: String? get() = null
    val frameworkPluginVersion: String? get() = null
}

interface AdNetworkInitializationListener {
    fun onInitializationFinished()
    fun onInitializationFailed(error: LoadingError)
}

/** Names a network and builds it; the SDK finds each network from its builder class. */
abstract class AdNetworkBuilder(open val name: String, open val adapterVersion: String) {
    open val adActivities: List<String>
        get() = getAdActivityRules().map { it.activityName }

    open fun getAdActivityRules(): Array<ActivityRule> = emptyArray()

    abstract fun build(): AdNetwork<*, *>
}

/**
 * One ad network: initialises its SDK from an ad unit's JSON, reads the ad unit's params and
 * creates the unified ads it supports (null for the others).
 */
abstract class AdNetwork<AdUnitParamsType : AdUnitParams, InitializeParamsType : InitializeParams>(
    builder: AdNetworkBuilder
) {
    val name: String = builder.name
    val adActivities: List<String> = builder.adActivities
    abstract val version: String
    open val recommendedVersion: String?
        get() = null
    abstract val isInitialized: Boolean
    open val isSupportSmartBanners: Boolean
        get() = false

    open fun createBanner(): UnifiedBanner<AdUnitParamsType>? = null
    open fun createMrec(): UnifiedMrec<AdUnitParamsType>? = null
    open fun createInterstitial(): UnifiedInterstitial<AdUnitParamsType>? = null
    open fun createRewarded(): UnifiedRewarded<AdUnitParamsType>? = null
    open fun createVideo(): UnifiedVideo<AdUnitParamsType>? = null
    open fun createNativeAd(): UnifiedNative<AdUnitParamsType>? = null

    /** Null when the JSON lacks what the SDK needs to start. */
    abstract fun getInitializeParams(jsonObject: JSONObject?): InitializeParamsType?

    abstract fun initialize(
        contextProvider: ContextProvider,
        initParams: InitializeParamsType,
        mediationParams: AdNetworkMediationParams,
        listener: AdNetworkInitializationListener,
    )

    /** May throw JSONException when the ad unit lacks a key the network needs. */
    @Throws(JSONException::class)
    abstract fun getAdUnitParams(
        contextProvider: ContextProvider,
        adUnit: AdUnit,
        mediationParams: AdNetworkMediationParams,
    ): AdUnitParamsType

    open fun setLogging(enabled: Boolean) {}

    /** Whether an interstitial, rewarded or video ad (of any network) is on screen. */
    fun isInterstitialShowing() = Appodeal.isShowing(AdType.Interstitial)
    fun isRewardedShowing() = Appodeal.isShowing(AdType.Rewarded)
    fun isVideoShowing() = Appodeal.isShowing(AdType.Video)

    /** An error stops the load of this ad type before the network initialises. */
    open fun verifyLoadAvailability(adType: AdType): LoadingError? = null
}
