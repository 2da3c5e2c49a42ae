/*
 * Connects the AdMob next-gen MobileAds SDK to the mediation AdNetwork contract. On a background
 * thread, initialize resolves an application id from the init params or the manifest meta-data,
 * then calls MobileAds.initialize. It reports success or failure to the listener on the main
 * thread. getAdUnitParams first replaces the SDK's global request configuration with one merged
 * from the current configuration and the mediation params, then parses the unit's JSON into
 * AdmobAdUnitParams. The create methods return one new ad object per format.
 */
package com.appodeal.ads.adapters.admob

import android.content.Context
import android.content.pm.PackageManager
import com.appodeal.ads.AdNetwork
import com.appodeal.ads.AdNetworkBuilder
import com.appodeal.ads.AdNetworkInitializationListener
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.AdUnit
import com.appodeal.ads.adapters.admob.banner.AdmobBanner
import com.appodeal.ads.adapters.admob.interstitial.AdmobInterstitial
import com.appodeal.ads.adapters.admob.mrec.AdmobMrec
import com.appodeal.ads.adapters.admob.native_ad.AdmobNative
import com.appodeal.ads.adapters.admob.rewarded_video.AdmobRewarded
import com.appodeal.ads.adapters.admob.unified.onBackgroundThread
import com.appodeal.ads.adapters.admob.unified.onMainThread
import com.appodeal.ads.ext.logInternal
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.utils.Log
import com.google.android.libraries.ads.mobile.sdk.MobileAds
import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationStatus
import com.google.android.libraries.ads.mobile.sdk.initialization.OnAdapterInitializationCompleteListener
import org.json.JSONObject

private const val TAG = "AdmobNextGenNetwork"
private const val AD_ACTIVITY = "com.google.android.libraries.ads.mobile.sdk.common.AdActivity"
private const val AD_UNIT_KEY = "admob_key"
private const val TARGETING_KEY = "targeting"
private const val APPLICATION_ID_KEY = "admob_app_id"
private const val DISABLE_MEDIATION_INITIALIZATION_KEY = "disable_mediation_initialization"
private const val APPLICATION_ID_META_DATA = "com.google.android.gms.ads.APPLICATION_ID"
/**
 * The only test device id registered, and only when mediationParams.isTestMode is set.
 */
private const val DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB"

open class AdmobNetwork(builder: AdNetworkBuilder) :
    AdNetwork<AdmobAdUnitParams, AdmobInitializeParams>(builder) {

    override val recommendedVersion = "1.4.0"

    override val isSupportSmartBanners = true

    override fun createBanner(): AdmobBanner = AdmobBanner()
    override fun createMrec(): AdmobMrec = AdmobMrec()
    override fun createInterstitial(): AdmobInterstitial = AdmobInterstitial()
    override fun createRewarded(): AdmobRewarded = AdmobRewarded()
    override fun createNativeAd(): AdmobNative = AdmobNative()

    override val version: String
        get() = MobileAds.getVersion().toString()

    override val isInitialized: Boolean
        get() = MobileAds.isInitialized

    /**
     * The class name is used as it stands; build() wraps this builder in a new AdmobNetwork under
     * the adapter name "admob".
     */
    class builder : AdmobNetworkBuilder("admob") {
        override fun build(): AdNetwork<*, *> = AdmobNetwork(this)
    }

    /**
     * A null JSON yields null. optString returns "" for a missing key, so takeIf turns that into
     * null, which makes initialize fall back to the manifest meta-data. A missing mediation flag
     * reads as false.
     */
    override fun getInitializeParams(jsonObject: JSONObject?): AdmobInitializeParams? {
        if (jsonObject == null) return null
        return AdmobInitializeParams(
            applicationId = jsonObject.optString(APPLICATION_ID_KEY).takeIf { it.isNotEmpty() },
            isDisableMediationInit = jsonObject.optBoolean(DISABLE_MEDIATION_INITIALIZATION_KEY),
        )
    }

    override fun initialize(
        contextProvider: ContextProvider,
        initParams: AdmobInitializeParams,
        mediationParams: AdNetworkMediationParams,
        listener: AdNetworkInitializationListener,
    ) {
        val appContext = contextProvider.applicationContext
        // The PackageManager lookup and the SDK initialization both run off the main thread. Every
        // listener callback is posted back to the main thread.
        onBackgroundThread {
            // The id from the init JSON takes precedence. The manifest meta-data is read only when
            // the JSON supplied none.
            val applicationId = initParams.applicationId
                ?: readAdmobApplicationId(appContext)
            // A missing or empty id reports IncorrectAdunit and returns before
            // MobileAds.initialize. The listener therefore gets a single failure and no finish
            // callback.
            if (applicationId.isNullOrEmpty()) {
                logInternal(
                    TAG,
                    "AdMob application id not found. " +
                        "Declare the `$APPLICATION_ID_META_DATA` <meta-data> tag in " +
                        "AndroidManifest.xml."
                )
                onMainThread {
                    listener.onInitializationFailed(LoadingError.IncorrectAdunit)
                }
                return@onBackgroundThread
            }
            // During initialization no base configuration exists yet. Only the child-directed tag
            // and, in test mode, the test device id are set.
            val builder = InitializationConfig.Builder(applicationId)
                .setRequestConfiguration(buildRequestConfiguration(mediationParams))
            if (initParams.isDisableMediationInit) {
                builder.disableMediationAdapterInitialization()
            }
            MobileAds.initialize(
                appContext,
                builder.build(),
                object : OnAdapterInitializationCompleteListener {
                    override fun onAdapterInitializationComplete(
                        initializationStatus: InitializationStatus
                    ) {
                        // The InitializationStatus is not inspected. Completion is reported
                        // whatever state each adapter reached.
                        onMainThread { listener.onInitializationFinished() }
                    }
                }
            )
        }
    }

    override fun getAdUnitParams(
        contextProvider: ContextProvider,
        adUnit: AdUnit,
        mediationParams: AdNetworkMediationParams,
    ): AdmobAdUnitParams {
        val jsonData = adUnit.jsonData
        // getString throws JSONException when admob_key is absent, so a unit without a key fails
        // here before any configuration change.
        val adUnitKey = jsonData.getString(AD_UNIT_KEY)

        // This rewrites global SDK state on every ad unit. It keeps the current content rating,
        // under-age tag and personalization state, and overwrites the child-directed tag and test
        // device ids from this call's mediation params.
        MobileAds.setRequestConfiguration(
            buildRequestConfiguration(
                mediationParams,
                MobileAds.getRequestConfiguration(),
            )
        )

        return AdmobAdUnitParams(
            key = adUnitKey,
            isMuted = adUnit.isMuted ?: true,
            useAdaptiveBanner = jsonData.optBoolean("use_adaptive_banner", false),
            useSmartBanner = jsonData.optBoolean("use_smart_banner", false),
            requestAgent = adUnit.mediatorName,
            customTargeting = jsonData.optJSONObject(TARGETING_KEY)
                .toCustomTargeting(),
        )
    }

    /**
     * A null or absent targeting object gives an empty map. Each key maps to optString, so a
     * non-string value becomes its string form; for example, {"tier":2} becomes tier to "2".
     */
    private fun JSONObject?.toCustomTargeting(): Map<String, String> {
        this ?: return emptyMap()
        return keys().asSequence().associateWith { optString(it) }
    }

    /**
     * When base is given, exactly three fields are copied from it. Test device ids are not copied,
     * so they are present only when isTestMode is true for this call.
     */
    private fun buildRequestConfiguration(
        mediationParams: AdNetworkMediationParams,
        base: RequestConfiguration? = null,
    ): RequestConfiguration {
        val builder = RequestConfiguration.Builder()
        if (base != null) {
            builder
                .setMaxAdContentRating(base.maxAdContentRating)
                .setTagForUnderAgeOfConsent(base.tagForUnderAgeOfConsent)
                .setPublisherPrivacyPersonalizationState(
                    base.publisherPrivacyPersonalizationState
                )
        }
        // The tag is always set explicitly, TRUE for age-restricted users and FALSE otherwise, and
        // is never left unspecified.
        builder.setTagForChildDirectedTreatment(
            if (mediationParams.restrictedData.isUserAgeRestricted) {
                RequestConfiguration.TagForChildDirectedTreatment
                    .TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
            } else {
                RequestConfiguration.TagForChildDirectedTreatment
                    .TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
            }
        )
        if (mediationParams.isTestMode) {
            builder.setTestDeviceIds(listOf(DEVICE_ID_EMULATOR))
        }
        return builder.build()
    }

    /**
     * Returns null when the metaData bundle or the key is missing. Any exception from the lookup,
     * such as an unknown package name, is logged and also yields null. initialize treats either
     * case as a failure.
     */
    private fun readAdmobApplicationId(context: Context): String? = try {
        context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        ).metaData
            ?.getString(APPLICATION_ID_META_DATA)
    } catch (e: Exception) {
        Log.log(e)
        null
    }
}
