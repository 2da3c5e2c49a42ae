/*
 * Adapts the Google next-gen ads SDK to the MAX adapter interfaces for interstitial, app open,
 * rewarded, banner-style ad view and native ads, with subclasses supplying the network name,
 * bidding support, init behaviour, request agent and optional extra request parameters. Each load
 * picks one of two paths: when bidding is supported and a non-empty bid response exists, the ad is
 * loaded straight from that response; otherwise a request builder is filled by applyMaxParameters
 * and loaded by placement id. Load results go to callback objects that receive this adapter. The
 * show methods read the ad stored in the matching field, and onDestroy detaches callbacks and
 * destroys every held ad and view.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.applovin.impl.sdk.utils.BundleUtils
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.MaxAppOpenAdapter
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxNativeAdAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapters.nextgen.InitializationHelper
import com.applovin.mediation.adapters.nextgen.NativeAdMapper
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.mediation.admob.AdMobAdapter
import com.google.android.libraries.ads.mobile.sdk.MobileAds
import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAd
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize
import com.google.android.libraries.ads.mobile.sdk.banner.AdView
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest
import com.google.android.libraries.ads.mobile.sdk.common.AdChoicesPlacement
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.BaseRequestBuilder
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoader
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdRequest
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd

abstract class GoogleNextGenMediationAdapterBase(sdk: AppLovinSdk) : MediationAdapterBase(sdk),
    MaxInterstitialAdapter, MaxAppOpenAdapter, MaxRewardedAdapter, MaxAdViewAdapter, MaxNativeAdAdapter {

    abstract val networkName: String
    /**
     * When false, bid responses are always ignored because getBiddingAdResponse returns null, the
     * DV360 flag passed to requestAgent is always false, and applyAdaptiveBannerExtras adds
     * nothing.
     */
    abstract val supportsBidding: Boolean
    abstract val disablesMediationAdapterInitialization: Boolean
    /**
     * Evaluated on every initialize call from that call's server parameters, and passed to
     * InitializationHelper as waitsForCallback.
     */
    abstract fun waitsForInitializationCallback(serverParameters: Bundle): Boolean
    /**
     * Called each time applyMaxParameters builds a request, and its result becomes the builder's
     * request agent, so a subclass can return a different agent for DV360 bids.
     */
    abstract fun requestAgent(isDv360Bidding: Boolean): String
    /**
     * Hook run near the end of applyMaxParameters, after every shared extra is in googleExtras and
     * before the bundle is attached, so an override can add or replace keys there; the default
     * returns the builder unchanged.
     */
    open fun <T : BaseRequestBuilder<T>> T.applyNetworkSpecificParameters(parameters: MaxAdapterParameters, googleExtras: Bundle): T {
        return this
    }

    override fun initialize(
        parameters: MaxAdapterInitializationParameters,
        activity: Activity?,
        onCompletionListener: MaxAdapter.OnCompletionListener
    ) {
        // Reads app_id from the server parameters and hands it, with the subclass flags, to
        // InitializationHelper, which calls the completion listener through completionHandler, so
        // when the listener fires depends on that helper and on waitsForCallback.
        log("Initializing $networkName SDK...")
        val serverParameters = parameters.getServerParameters()
        InitializationHelper.initialize(
            context = getContext(activity),
            appId = BundleUtils.getString("app_id", serverParameters),
            disablesMediationAdapterInitialization = disablesMediationAdapterInitialization,
            waitsForCallback = waitsForInitializationCallback(serverParameters),
            log = { log(it) },
            completionHandler = { status: MaxAdapter.InitializationStatus, message: String? -> onCompletionListener.onCompletion(status, message) },
        )
    }

    override fun getSdkVersion(): String {
        return MobileAds.getVersion().toString()
    }

    override fun getAdapterVersion(): String {
        return "25.4.0.0"
    }

    /**
     * Each full-screen, banner and native ad has its adEventCallback cleared before destroy so it
     * cannot call back into listeners during or after teardown. Nulling the fields makes any later
     * show call report the ad as not ready.
     */
    override fun onDestroy() {
        log("Destroy called for adapter $this")
        interstitialAd?.apply { adEventCallback = null; destroy() }
        interstitialAd = null
        appOpenAd?.apply { adEventCallback = null; destroy() }
        appOpenAd = null
        rewardedAd?.apply { adEventCallback = null; destroy() }
        rewardedAd = null
        bannerAd?.apply { adEventCallback = null; destroy() }
        bannerAd = null
        adView?.destroy()
        adView = null
        nativeAd?.apply { adEventCallback = null; destroy() }
        nativeAd = null
        nativeAdView?.destroy()
        nativeAdView = null
    }

    /**
     * The is_muted value is applied only when the key is present and the SDK is already
     * initialized; in any other case it is dropped for this load rather than saved for later. Only
     * the interstitial, app open and rewarded loads call this.
     */
    private fun updateMuteState(serverParameters: Bundle) {
        if (!serverParameters.containsKey("is_muted")) return
        if (!MobileAds.isInitialized) return
        MobileAds.setUserMutedApp(serverParameters.getBoolean("is_muted"))
    }

    //region Interstitial
    internal var interstitialAd: InterstitialAd? = null

    override fun loadInterstitialAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?,
        listener: MaxInterstitialAdapterListener
    ) {
        // On the bid path the ad loads from the response alone and applyMaxParameters never runs,
        // so consent, rdp, content URL and subclass extras are added only on the placement-id
        // path.
        val placementId = parameters.getThirdPartyAdPlacementId()
        val bidResponse = parameters.getBiddingAdResponse()
        // loadLabel adds "bidding " with a trailing space only for bid loads, giving e.g. "Loading
        // bidding interstitial ad: X...", or "Loading interstitial ad: X..." otherwise.
        log("Loading ${bidResponse.loadLabel()}interstitial ad: $placementId...")
        val serverParameters = parameters.getServerParameters()
        updateMuteState(serverParameters)
        val context = getContext(activity)
        val loadCallback = InterstitialLoadCallback(this, placementId, listener)
        if (bidResponse != null) {
            InterstitialAd.loadFromAdResponse(bidResponse, loadCallback)
        } else {
            val request = AdRequest.Builder(placementId)
                .applyMaxParameters(parameters, context, MaxAdFormat.INTERSTITIAL).build()
            InterstitialAd.load(request, loadCallback)
        }
    }

    override fun showInterstitialAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?,
        listener: MaxInterstitialAdapterListener
    ) {
        // The ad and activity checks in the if repeat those in showPreconditionError so Kotlin can
        // smart-cast both to non-null before show.
        val placementId = parameters.getThirdPartyAdPlacementId()
        log("Showing interstitial ad: $placementId...")
        val ad = interstitialAd
        var error = showPreconditionError(ad, activity)
        if (ad != null && activity != null && error == null) {
            ad.show(activity)
        } else {
            log("Interstitial ad failed to show: $placementId")
            if (error == null) error = adNotReadyError()
            listener.onInterstitialAdDisplayFailed(error)
        }
    }
    //endregion

    //region AppOpen
    internal var appOpenAd: AppOpenAd? = null

    override fun loadAppOpenAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?,
        listener: MaxAppOpenAdapterListener
    ) {
        // Same two-path flow as the interstitial load, with the app open format passed to
        // applyMaxParameters.
        val placementId = parameters.getThirdPartyAdPlacementId()
        val bidResponse = parameters.getBiddingAdResponse()
        log("Loading ${bidResponse.loadLabel()}app open ad: $placementId...")
        val serverParameters = parameters.getServerParameters()
        updateMuteState(serverParameters)
        val context = getContext(activity)
        val loadCallback = AppOpenLoadCallback(this, placementId, listener)
        if (bidResponse != null) {
            AppOpenAd.loadFromAdResponse(bidResponse, loadCallback)
        } else {
            val request = AdRequest.Builder(placementId)
                .applyMaxParameters(parameters, context, MaxAdFormat.APP_OPEN).build()
            AppOpenAd.load(request, loadCallback)
        }
    }

    override fun showAppOpenAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?,
        listener: MaxAppOpenAdapterListener
    ) {
        // Same checks as the interstitial show; a missing ad is reported before a missing
        // activity.
        val placementId = parameters.getThirdPartyAdPlacementId()
        log("Showing app open ad: $placementId...")
        val ad = appOpenAd
        var error = showPreconditionError(ad, activity)
        if (ad != null && activity != null && error == null) {
            ad.show(activity)
        } else {
            log("App open ad failed to show: $placementId")
            if (error == null) error = adNotReadyError()
            listener.onAppOpenAdDisplayFailed(error)
        }
    }
    //endregion

    //region Rewarded
    internal var rewardedAd: RewardedAd? = null
    /**
     * Reward flag kept per adapter instance, starting false.
     */
    internal var hasGrantedReward: Boolean = false

    override fun loadRewardedAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?,
        listener: MaxRewardedAdapterListener
    ) {
        // Same two-path flow as the other full-screen loads, with the rewarded format passed to
        // applyMaxParameters.
        val placementId = parameters.getThirdPartyAdPlacementId()
        val bidResponse = parameters.getBiddingAdResponse()
        log("Loading ${bidResponse.loadLabel()}rewarded ad: $placementId...")
        val serverParameters = parameters.getServerParameters()
        updateMuteState(serverParameters)
        val context = getContext(activity)
        val loadCallback = RewardedLoadCallback(this, placementId, listener)
        if (bidResponse != null) {
            RewardedAd.loadFromAdResponse(bidResponse, loadCallback)
        } else {
            val request = AdRequest.Builder(placementId)
                .applyMaxParameters(parameters, context, MaxAdFormat.REWARDED).build()
            RewardedAd.load(request, loadCallback)
        }
    }

    override fun showRewardedAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?,
        listener: MaxRewardedAdapterListener
    ) {
        val placementId = parameters.getThirdPartyAdPlacementId()
        log("Showing rewarded ad: $placementId...")
        val ad = rewardedAd
        var error = showPreconditionError(ad, activity)
        // configureReward runs before show so the reward values from these parameters are in place
        // before UserEarnedRewardCallback can fire.
        if (ad != null && activity != null && error == null) {
            configureReward(parameters)
            ad.show(activity, UserEarnedRewardCallback(this, placementId))
        } else {
            log("Rewarded ad failed to show: $placementId")
            if (error == null) error = adNotReadyError()
            listener.onRewardedAdDisplayFailed(error)
        }
    }
    //endregion

    //region AdView
    private var adView: AdView? = null
    /**
     * Released in onDestroy with its event callback cleared; banner loads themselves go through
     * the adView field.
     */
    internal var bannerAd: BannerAd? = null
    internal var nativeAd: NativeAd? = null
    /**
     * Set by renderNativeAdView for native ad-view loads and destroyed in onDestroy.
     */
    internal var nativeAdView: NativeAdView? = null

    override fun loadAdViewAd(
        parameters: MaxAdapterResponseParameters, adFormat: MaxAdFormat, activity: Activity?,
        listener: MaxAdViewAdapterListener
    ) {
        val placementId = parameters.getThirdPartyAdPlacementId()
        val bidResponse = parameters.getBiddingAdResponse()
        // Bundle.getBoolean returns false when is_native is absent, so the banner path is the
        // default. Unlike the full-screen loads, this path does not update the mute state.
        val isNative = parameters.getServerParameters().getBoolean("is_native")
        val adTypePrefix = if (isNative) "native " else ""
        log("Loading ${bidResponse.loadLabel()}$adTypePrefix${adFormat.label} ad for placement id: $placementId...")
        val context = getContext(activity)
        if (isNative) {
            loadNativeAdViewAd(parameters, adFormat, context, bidResponse, listener)
        } else {
            loadBannerAdViewAd(parameters, adFormat, context, bidResponse, listener)
        }
    }

    private fun loadBannerAdViewAd(
        parameters: MaxAdapterResponseParameters, adFormat: MaxAdFormat, context: Context,
        bidResponse: String?, listener: MaxAdViewAdapterListener
    ) {
        val placementId = parameters.getThirdPartyAdPlacementId()
        // Here adaptive_banner is a server boolean that defaults to false, separate from the
        // string local extra of the same name read in applyAdaptiveBannerExtras. The size is
        // computed even on the bid path, so an unsupported fixed format throws before any view is
        // created.
        val adSize = toAdSize(
            adFormat,
            parameters.getServerParameters().getBoolean("adaptive_banner", false),
            parameters, context
        )
        // A new AdView is made for each load, and this same instance is given to the callback and
        // used for both load paths.
        adView = AdView(context)
        val loadCallback = BannerLoadCallback(this, adFormat, placementId, listener, adView!!)
        if (bidResponse != null) {
            adView!!.loadFromAdResponse(bidResponse, loadCallback)
        } else {
            val request = BannerAdRequest.Builder(placementId, adSize)
                .applyMaxParameters(parameters, context, adFormat).build()
            adView!!.loadAd(request, loadCallback)
        }
    }

    private fun loadNativeAdViewAd(
        parameters: MaxAdapterResponseParameters, adFormat: MaxAdFormat, context: Context,
        bidResponse: String?, listener: MaxAdViewAdapterListener
    ) {
        val placementId = parameters.getThirdPartyAdPlacementId()
        // An absent template gives an empty string. The context is kept in the callback so
        // rendering can build views after the load completes.
        val templateName = BundleUtils.getString("template", "", parameters.getServerParameters())
        val loadCallback = NativeAdViewLoadCallback(this, adFormat, placementId, listener, templateName, context)
        if (bidResponse != null) {
            NativeAdLoader.loadFromAdResponse(bidResponse, loadCallback)
        } else {
            val request = nativeAdRequestBuilder(placementId, parameters)
                .applyMaxParameters(parameters, context, adFormat).build()
            NativeAdLoader.load(request, loadCallback)
        }
    }

    /**
     * Declared as a member extension so it can fill the adapter's nativeAdView field while reading
     * the NativeAd's assets. One MediaView bound to the ad's media content is both passed to
     * NativeAdMapper and registered with the NativeAdView, so the view shown in the MAX template
     * is the one that is registered. The template is added as a child before registerNativeAd, so
     * it sits inside the NativeAdView when the ad is registered, with its icon, title, body and
     * call-to-action views set as asset views.
     */
    internal fun NativeAd.renderNativeAdView(
        adFormat: MaxAdFormat, templateName: String, context: Context, extraInfo: Bundle,
        listener: MaxAdViewAdapterListener
    ) {
        val mediaView = MediaView(context).apply { mediaContent = this@renderNativeAdView.mediaContent }
        val maxNativeAd = NativeAdMapper.toMaxNativeAdBuilder(this, adFormat, mediaView).build()
        val maxNativeAdView = MaxNativeAdView(maxNativeAd, templateName, context)
        nativeAdView = NativeAdView(context).apply {
            iconView = maxNativeAdView.getIconImageView()
            headlineView = maxNativeAdView.getTitleTextView()
            bodyView = maxNativeAdView.getBodyTextView()
            callToActionView = maxNativeAdView.getCallToActionButton()
            addView(maxNativeAdView)
            registerNativeAd(this@renderNativeAdView, mediaView)
        }
        listener.onAdViewAdLoaded(nativeAdView!!, extraInfo)
    }
    //endregion

    //region Native
    override fun loadNativeAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?,
        listener: MaxNativeAdAdapterListener
    ) {
        // Same two-path flow as the other loads, but the callback gets the template name and
        // context for rendering, and the mute state is not updated.
        val placementId = parameters.getThirdPartyAdPlacementId()
        val bidResponse = parameters.getBiddingAdResponse()
        log("Loading ${bidResponse.loadLabel()}native ad for placement id: $placementId...")
        val context = getContext(activity)
        val templateName = BundleUtils.getString("template", "", parameters.getServerParameters())
        val loadCallback = NativeLoadCallback(this, placementId, templateName, listener, context)
        if (bidResponse != null) {
            NativeAdLoader.loadFromAdResponse(bidResponse, loadCallback)
        } else {
            val request = nativeAdRequestBuilder(placementId, parameters)
                .applyMaxParameters(parameters, context, MaxAdFormat.NATIVE).build()
            NativeAdLoader.load(request, loadCallback)
        }
    }
    //endregion

    //region Helpers
    fun <T : BaseRequestBuilder<T>> T.applyMaxParameters(
        parameters: MaxAdapterParameters, context: Context, adFormat: MaxAdFormat
    ): T {
        // Collects Google extras in the fixed order below, setting request agent, content URL and
        // neighbouring URLs directly on the builder, then attaches the bundle last so it includes
        // the subclass hook's additions.
        val serverParameters = parameters.getServerParameters()
        val localExtras = parameters.getLocalExtraParameters()
        val googleExtras = Bundle(6)
        // Example: supportsBidding true with bidder "DV360" gives true; supportsBidding false
        // gives false whatever the bidder.
        val isDv360Bidding = supportsBidding && BundleUtils.getString("bidder", "", serverParameters).equals("dv360", ignoreCase = true)
        setRequestAgent(requestAgent(isDv360Bidding))
        // A missing or empty event_id adds no placement_req_id.
        BundleUtils.getString("event_id", serverParameters)?.let {
            if (it.isNotEmpty()) googleExtras.putString("placement_req_id", it)
        }
        // Only an explicit false adds npa; a null consent value adds nothing.
        if (parameters.hasUserConsent() == false) {
            googleExtras.putString("npa", "1")
        }
        applyRestrictDataProcessing(context, parameters, googleExtras)
        (localExtras["google_max_ad_content_rating"] as? String)?.let {
            googleExtras.putString("max_ad_content_rating", it)
        }
        (localExtras["google_content_url"] as? String)?.let { setContentUrl(it) }
        (localExtras["google_neighbouring_content_url_strings"] as? List<*>)?.let { urls ->
            val validUrls = urls.filterIsInstance<String>()
            // A mixed list such as [url, 5] logs this error and keeps the one string; a list with
            // no strings logs it and sets nothing.
            if (validUrls.size != urls.size) {
                e("Neighbouring content URL strings extra param needs to be of type List<String>.")
            }
            // toSet drops duplicate URLs before they reach the builder.
            if (validUrls.isNotEmpty()) setNeighboringContentUrls(validUrls.toSet())
        }
        applyAdaptiveBannerExtras(parameters, context, adFormat, googleExtras)
        applyNetworkSpecificParameters(parameters, googleExtras)
        // The bundle is attached under the AdMobAdapter class key.
        return putAdSourceExtrasBundle(AdMobAdapter::class.java, googleExtras)
    }

    /**
     * Requests only the NATIVE ad type, with the AdChoices corner taken from local extras.
     */
    fun nativeAdRequestBuilder(placementId: String, parameters: MaxAdapterParameters): NativeAdRequest.Builder {
        return NativeAdRequest.Builder(placementId, listOf(NativeAd.NativeAdType.NATIVE))
            .setAdChoicesPlacement(adChoicesPlacement(parameters))
    }

    /**
     * Only Int values are matched: 0, 2 and 3 map to the corners shown, while 1, a missing key or
     * a non-Int such as the string "2" all give TOP_RIGHT.
     */
    fun adChoicesPlacement(parameters: MaxAdapterParameters): AdChoicesPlacement {
        return when (parameters.getLocalExtraParameters()["admob_ad_choices_placement"] as? Int) {
            0 -> AdChoicesPlacement.TOP_LEFT
            2 -> AdChoicesPlacement.BOTTOM_RIGHT
            3 -> AdChoicesPlacement.BOTTOM_LEFT
            else -> AdChoicesPlacement.TOP_RIGHT
        }
    }

    private fun applyRestrictDataProcessing(
        context: Context, parameters: MaxAdapterParameters, googleExtras: Bundle
    ) {
        // Writes to the shared preferences file named from the package name plus "_preferences".
        // Do-not-sell true sets rdp in the request and stores gad_rdp = 1; false or null removes
        // gad_rdp so an earlier opt-out does not persist. apply() saves asynchronously.
        val prefs = context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)
        if (parameters.isDoNotSell() == true) {
            googleExtras.putInt("rdp", 1)
            prefs.edit().putInt("gad_rdp", 1).apply()
        } else {
            prefs.edit().remove("gad_rdp").apply()
        }
    }

    private fun applyAdaptiveBannerExtras(
        parameters: MaxAdapterParameters, context: Context,
        adFormat: MaxAdFormat, googleExtras: Bundle
    ) {
        // Runs only for ad-view formats when bidding is supported and the local extra
        // adaptive_banner is the string "true" in any case; a Boolean true is not matched by the
        // as? String cast.
        if (supportsBidding && adFormat.isAdViewAd) {
            val localExtras = parameters.getLocalExtraParameters()
            val adaptiveBanner = localExtras["adaptive_banner"] as? String
            if ("true".equals(adaptiveBanner, ignoreCase = true)) {
                val adSize = toAdSize(adFormat, true, parameters, context)
                if (isInlineAdaptiveAdView(parameters)) {
                    // Example: an inline maximum height of 90 stores 90, while 0 or less falls
                    // back to the height toAdSize computed for the current orientation.
                    val height = getInlineAdaptiveAdViewMaximumHeight(parameters).takeIf { it > 0 } ?: adSize.height
                    googleExtras.putInt("inlined_adaptive_banner_w", adSize.width)
                    googleExtras.putInt("inlined_adaptive_banner_h", height)
                } else {
                    googleExtras.putInt("adaptive_banner_w", adSize.width)
                    googleExtras.putInt("adaptive_banner_h", adSize.height)
                }
            }
        }
    }

    /**
     * Adaptive sizing applies only when both the flag and isAdaptiveAdViewFormat agree. Inline
     * views use the maximum height when it is positive and the orientation-based inline size
     * otherwise, and anchored views use the orientation-based anchored size. Otherwise BANNER,
     * LEADER and MREC map to fixed sizes, and any other format throws IllegalArgumentException.
     */
    fun toAdSize(adFormat: MaxAdFormat, isAdaptiveBanner: Boolean, parameters: MaxAdapterParameters, context: Context): AdSize {
        return if (isAdaptiveBanner && isAdaptiveAdViewFormat(adFormat, parameters)) {
            val adWidth = getAdaptiveAdViewWidth(parameters, context)
            if (isInlineAdaptiveAdView(parameters)) {
                val maxHeight = getInlineAdaptiveAdViewMaximumHeight(parameters)
                if (maxHeight > 0) {
                    AdSize.getInlineAdaptiveBannerAdSize(adWidth, maxHeight)
                } else {
                    AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, adWidth)
                }
            } else {
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
            }
        } else when (adFormat) {
            MaxAdFormat.BANNER -> AdSize.BANNER
            MaxAdFormat.LEADER -> AdSize.LEADERBOARD
            MaxAdFormat.MREC -> AdSize.MEDIUM_RECTANGLE
            else -> throw IllegalArgumentException("Unsupported ad format: $adFormat")
        }
    }

    /**
     * Uses the activity's application context when an activity is given, else the adapter's, so
     * requests and views built from it hold no Activity.
     */
    fun getContext(activity: Activity?): Context = activity?.applicationContext ?: applicationContext

    /**
     * Example: a bid response "" or any response when supportsBidding is false gives null, which
     * sends the load down the placement-id path.
     */
    private fun MaxAdapterResponseParameters.getBiddingAdResponse(): String? =
        getBidResponse()?.takeIf { supportsBidding && it.isNotEmpty() }

    private fun String?.loadLabel(): String = if (this != null) "bidding " else ""

    /**
     * A missing ad takes precedence over a missing activity; both produce AD_DISPLAY_FAILED errors
     * carrying the specific code and message.
     */
    private fun showPreconditionError(ad: Any?, activity: Activity?): MaxAdapterError? = when {
        ad == null -> adNotReadyError()
        activity == null -> MaxAdapterError(
            MaxAdapterError.AD_DISPLAY_FAILED,
            MaxAdapterError.MISSING_ACTIVITY.code,
            MaxAdapterError.MISSING_ACTIVITY.message
        )
        else -> null
    }

    private fun adNotReadyError(): MaxAdapterError {
        val error = MaxAdapterError.AD_NOT_READY
        return MaxAdapterError(MaxAdapterError.AD_DISPLAY_FAILED, error.code, error.message)
    }

    /**
     * capacity only sizes the Bundle. A null ResponseInfo or an empty response id yields an empty
     * bundle, and any other id is stored as creative_id.
     */
    internal fun toExtraInfo(responseInfo: ResponseInfo?, capacity: Int = 1) = Bundle(capacity).apply {
        responseInfo?.responseId?.let { if (it.isNotEmpty()) putString("creative_id", it) }
    }
    //endregion
}
