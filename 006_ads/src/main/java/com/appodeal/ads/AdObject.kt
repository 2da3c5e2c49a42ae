/*
 * Decides whether one ad network's offer in a request may load, then loads it.
 * loadWithFrequencyCheck reads the "freq" JSON into a CampaignFrequency and checks its caps in
 * isCampaignAvailable. It then verifies network availability and either initializes the network
 * through LoadInitializer or calls loadAfterFrequencyCheck, which builds the unified ad, params
 * and callback and posts load to the main thread. Failures reach the caller only as LoadingError
 * values on the callback holder. handleImpression and handleClick write campaign history to
 * storage and to the shared CampaignFrequency.impressionCounts map, and isCampaignAvailable reads
 * both back on later loads.
 */
package com.appodeal.ads

import android.content.Context
import android.content.pm.PackageManager.NameNotFoundException
import com.appodeal.ads.analytics.AppodealAnalytics
import com.appodeal.ads.analytics.models.SdkInternalEvent.SdkIldReceived
import com.appodeal.ads.context.ContextHolder
import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedAd
import com.appodeal.ads.unified.UnifiedAdCallback
import com.appodeal.ads.unified.UnifiedAdParams
import com.appodeal.ads.utils.Log
import com.appodeal.ads.utils.campaign_frequency.Campaign
import com.appodeal.ads.utils.campaign_frequency.CampaignFrequency
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor takes a plain AdRequest, while the load methods take the narrower AdRequestType
 * for the request being served.
 */
abstract class AdObject<AdRequestType : AdRequest, UnifiedAdType : UnifiedAd<*, *, *>, UnifiedAdParamsType : UnifiedAdParams, UnifiedAdCallbackType : UnifiedAdCallback>(
    @JvmField
    val adRequest: AdRequest,
    @JvmField
    val adNetwork: AdNetwork<*, *>,
    @JvmField
    val data: AdObjectData,
    @JvmField
    val defaultLoadingTimeout: Int
) : AdObjectInfo {

    /**
     * Starts as the network name; setImpressionLevelData replaces it with a non-empty demand
     * source from impression-level data, but only when exact eCPM is enabled.
     */
    var demandSource: String? = adNetwork.name
    /**
     * This class only reads the list, through hasItems.
     */
    val items = ArrayList<Any>()

    /**
     * Set together with unifiedAdParams and unifiedAdCallback in loadAfterFrequencyCheck; load
     * dereferences all three, so calling it first throws and is reported as InternalError.
     */
    @JvmField
    var unifiedAd: UnifiedAd<*, *, *>? = null

    @JvmField
    var unifiedAdParams: UnifiedAdParams? = null

    @JvmField
    var unifiedAdCallback: UnifiedAdCallback? = null

    /**
     * Holds only final impression-level data; non-final updates are reported to analytics but
     * never stored here.
     */
    @JvmField
    var impressionLevelData: ImpressionLevelData? = null
    /**
     * Null unless the JSON has a "freq" object whose required keys all parse, in which case
     * impressions and clicks are also recorded against the campaign.
     */
    var campaignFrequency: CampaignFrequency? = null

    var state = 1
    /**
     * These timestamps are milliseconds since the epoch; zero means the event has not happened
     * yet.
     */
    var createdTime: Long = 0
    var clickTime: Long = 0
    var impressionTime: Long = 0
    var loadedTime: Long = 0

    var isFinished = false

    /**
     * Read from the request on each access rather than cached.
     */
    val impressionId: String
        get() = adRequest.impressionId()

    fun getAdNetwork() = adNetwork

    override fun getId() = data.id
    override fun getJsonData() = data.jsonData
    override fun isPrecache() = data.isPrecache
    override fun shouldUseExactEcpm() = data.shouldUseExactEcpm
    override fun shouldGetNetworkEcpm() = data.shouldGetNetworkEcpm
    override fun getStatus() = data.status
    override fun getEcpm() = data.ecpm
    override fun getExpTime() = data.expTime
    /**
     * Non-positive timeouts fall back to the default: a loadingTimeout of 0 or -5 with a default
     * of 20 yields 20, while 15 yields 15.
     */
    override fun getLoadingTimeout() = data.loadingTimeout.takeIf { it > 0 } ?: defaultLoadingTimeout
    override fun isAsync() = data.isAsync
    override fun isMuted(): Boolean? = data.isMuted
    override fun getMediatorName(): String? = data.mediatorName
    override fun getImpressionInterval() = data.impressionInterval
    override fun getRequestResult() = data.requestResult
    override fun getAdUnitName() = data.adUnitName

    fun load(
        contextProvider: ContextProvider,
        adUnitParams: AdUnitParams,
        loadListener: AdLoadListener,
        adRequest: AdRequest
    ) {
        // The unchecked cast only widens the generic types; a failing cast or a null params or
        // callback lands in the catch below.
        try {
            @Suppress("UNCHECKED_CAST")
            (unifiedAd as UnifiedAd<UnifiedAdParams, UnifiedAdCallback, AdUnitParams>)
                .load(contextProvider, unifiedAdParams!!, adUnitParams, unifiedAdCallback!!)
        } catch (t: Throwable) {
            // The listener must be an AdLoadCallbackHolder; this cast runs inside the catch, so a
            // failure here is not caught. JSON errors map to IncorrectAdunit and all other errors
            // to InternalError.
            val callback = (loadListener as AdLoadCallbackHolder).callback
            Log.log(t)
            if (t is JSONException) {
                callback.onError(LoadingError.IncorrectAdunit)
            } else {
                callback.onError(LoadingError.InternalError)
            }
        }
    }

    /**
     * Analytics receives every update, including null. The id, demand source and eCPM are
     * overwritten only under exact eCPM, and only by a non-empty id or source or a positive eCPM,
     * so an eCPM of 0.0 keeps the previous value.
     */
    fun setImpressionLevelData(impressionLevelData: ImpressionLevelData?) {
        AppodealAnalytics.internalEvent {
            SdkIldReceived(adRequest.requestParams(), impressionLevelData)
        }
        if (impressionLevelData?.isFinalIld() == true) {
            this.impressionLevelData = impressionLevelData
        }
        if (data.shouldUseExactEcpm) {
            impressionLevelData?.let {
                it.id?.let { id ->
                    if (id.isNotEmpty()) {
                        data.id = id
                    }
                }

                it.demandSource?.let { source ->
                    if (source.isNotEmpty()) {
                        demandSource = source
                    }
                }

                it.ecpm?.let { ecpm ->
                    if (ecpm > 0) {
                        data.ecpm = ecpm
                    }
                }
            }
        }
    }

    fun hasItems() = items.isNotEmpty()

    /**
     * Campaign impressions are recorded on every call, but impressionTime keeps only the first
     * one.
     */
    fun handleImpression() {
        campaignFrequency?.let { recordCampaignImpression(it) }
        unifiedAd?.onImpression()
        if (impressionTime == 0L) {
            impressionTime = System.currentTimeMillis()
        }
    }

    /**
     * Appends the current minute to this image's stored timestamps, saves them, then bumps the
     * in-memory count. Example: stored {"7":[100]} at minute 160 becomes {"7":[100,160]}, and
     * counts for the campaign go from {"7":1} to {"7":2}.
     */
    private fun recordCampaignImpression(frequency: CampaignFrequency) {
        ContextHolder.instance.context.applicationContext
        // This local shadows the data property; it holds the campaign's stored history, not the
        // ad's data.
        var data: JSONObject
        try {
            // If loading fails, nothing is recorded, including the in-memory count; the later
            // steps have their own catches, so a failed save still increments the count.
            data = frequency.campaign.loadData() ?: JSONObject()
        } catch (e: Exception) {
            Log.log(e)
            return
        }
        try {
            val timestamps = if (data.has(frequency.imageId)) {
                data.getJSONArray(frequency.imageId)
            } else {
                JSONArray()
            }
            // Minutes since the epoch, the unit isCampaignAvailable compares against period and
            // interval.
            timestamps.put(System.currentTimeMillis() / 1000 / 60)
            data.put(frequency.imageId, timestamps)
        } catch (e: Exception) {
            Log.log(e)
        }
        try {
            Campaign.appStorage.saveCampaignFrequency(frequency.campaign.id, data.toString())
        } catch (e: Exception) {
            Log.log(e)
        }
        try {
            // The per-campaign map is created on the first impression, so the counts!! below is
            // non-null in practice.
            val counts = if (CampaignFrequency.impressionCounts.containsKey(frequency.campaignId)) {
                CampaignFrequency.impressionCounts[frequency.campaignId]
            } else {
                HashMap<String, Int>().also { CampaignFrequency.impressionCounts[frequency.campaignId] = it }
            }
            val count = if (counts != null && counts.containsKey(frequency.imageId)) {
                counts[frequency.imageId]!!
            } else {
                0
            }
            counts!![frequency.imageId] = count + 1
        } catch (e: Exception) {
            Log.log(e)
        }
    }

    open fun destroyAd() {
        unifiedAd?.onDestroy()
    }

    /**
     * Destruction runs later on the main thread, not before this method returns.
     */
    fun destroyOnHandler() {
        MainThread.handler.post { destroyAd() }
    }

    abstract fun createUnifiedAd(adNetwork: AdNetwork<*, *>): UnifiedAdType?
    abstract fun createUnifiedAdParams(): UnifiedAdParamsType
    abstract fun createUnifiedAdCallback(): UnifiedAdCallbackType

    /**
     * Does nothing when data.requestResult is already set. A null unified ad means the network
     * lacks this ad type, and that is reported asynchronously.
     */
    fun loadAfterFrequencyCheck(
        contextHolder: ContextHolder,
        adRequest: AdRequestType,
        callbackHolder: AdLoadCallbackHolder,
        adLoadState: AdLoadState
    ) {
        data.requestResult ?: run {
            unifiedAd = createUnifiedAd(adNetwork)
            if (unifiedAd == null) {
                MainThread.handler.post {
                    reportAdTypeNotSupported(callbackHolder, adRequest)
                }
            } else {
                unifiedAdParams = createUnifiedAdParams()
                unifiedAdCallback = createUnifiedAdCallback()
                try {
                    // Ad unit params are built on the calling thread; only load is posted to the
                    // main thread.
                    val adUnitParams = adNetwork.getAdUnitParams(contextHolder, this, adLoadState)
                    MainThread.handler.post {
                        load(
                            contextHolder,
                            adUnitParams,
                            callbackHolder,
                            adRequest
                        )
                    }
                } catch (t: Throwable) {
                    // Unlike the unsupported-type path, these errors are reported synchronously on
                    // the calling thread.
                    val callback = callbackHolder.callback
                    Log.log(t)
                    if (t is JSONException) {
                        callback.onError(LoadingError.IncorrectAdunit)
                    } else {
                        callback.onError(LoadingError.InternalError)
                    }
                }
            }
        }
    }

    /**
     * Every click is saved with the current time; isCampaignAvailable treats any stored click as
     * clicked when stop_after_click is set. clickTime keeps only the first click.
     */
    fun handleClick() {
        campaignFrequency?.let {
            try {
                Campaign.appStorage.saveCampaignClick(it.campaign.id, System.currentTimeMillis())
            } catch (e: Exception) {
                Log.log(e)
            }
        }
        unifiedAd?.onClicked()
        if (clickTime == 0L) {
            clickTime = System.currentTimeMillis()
        }
    }

    /**
     * Without a "freq" object no caps apply and loading goes straight to the availability check.
     */
    fun loadWithFrequencyCheck(
        contextHolder: ContextHolder,
        adRequest: AdRequestType,
        callbackHolder: AdLoadCallbackHolder
    ) {
        data.jsonData.optJSONObject("freq")?.let { frequencyData ->
            val packageName = data.jsonData.optString("package")
            // campaign_id, image_id, cap_type, impressions and period are required; if any is
            // missing, getInt or getString throws, campaignFrequency stays null and loading
            // proceeds uncapped. Any cap_type other than "image" counts as CAMPAIGN, a session of
            // -1 disables the session cap, and an interval of 0 disables the interval cap.
            campaignFrequency = try {
                // per_app is read but not used
                frequencyData.optBoolean("per_app", false)
                CampaignFrequency(
                    packageName,
                    frequencyData.getInt("campaign_id").toString(),
                    frequencyData.getInt("image_id").toString(),
                    if (frequencyData.getString("cap_type") == "image") FrequencyCapType.IMAGE else FrequencyCapType.CAMPAIGN,
                    frequencyData.getInt("impressions"),
                    frequencyData.getInt("period"),
                    frequencyData.optInt("session", -1),
                    frequencyData.optInt("interval", 0),
                    frequencyData.optBoolean("stop_after_install", false),
                    frequencyData.optBoolean("stop_after_click", false),
                )
            } catch (t: Throwable) {
                Log.log(t)
                null
            }
            campaignFrequency?.let { campaignFrequency ->
                if (!isCampaignAvailable(contextHolder.context.applicationContext, campaignFrequency)) {
                    // Drop the ad object with the same id, or this one from the loading list if none matches
                    adRequest.adObjects.firstOrNull { it.getId() == getId() }?.let {
                        adRequest.adObjects.remove(it)
                    } ?: adRequest.loadingObjects.remove(this)
                    // The ad is cancelled and this method returns, so no network work starts for a
                    // capped campaign.
                    callbackHolder.callback.onError(LoadingError.Canceled)
                    return
                }
            }
        }

        val requestParams = adRequest.requestParams()
        // A non-null error from the network stops the load and is passed to the callback
        // unchanged.
        adNetwork.verifyLoadAvailability(requestParams)?.let {
            callbackHolder.callback.onError(it)
        } ?: run {
            val adLoadState = AdLoadState(AdNetworkName(adNetwork.name), SessionManager.instance)
            // An uninitialized network is initialized first; LoadInitializer gets this object and
            // the same arguments so loading can continue afterwards. If the network gives no init
            // params, IncorrectAdunit is posted instead.
            if (!adNetwork.isInitialized) {
                val loadInitializer = LoadInitializer(
                    this,
                    contextHolder,
                    adRequest,
                    callbackHolder,
                    adLoadState,
                )
                adNetwork.getInitializeParams(data.jsonData)
                    ?.let {
                        @Suppress("UNCHECKED_CAST")
                        (adNetwork as AdNetwork<*, InitializeParams>).initialize(contextHolder, it, adLoadState, loadInitializer)
                    }
                    ?: MainThread.handler.post { reportIncorrectAdUnit(callbackHolder, adRequest) }
            } else {
                loadAfterFrequencyCheck(contextHolder, adRequest, callbackHolder, adLoadState)
            }
        }
    }

    // Checks install, click and impression caps; an error while checking allows loading
    private fun isCampaignAvailable(context: Context, frequency: CampaignFrequency): Boolean {
        // Any exception while checking returns true, so a corrupt or unreadable history allows the
        // ad to load.
        return try {
            // With no package name, the install check is skipped. If getApplicationInfo succeeds,
            // the app is installed; the return false inside this inline let exits the whole
            // function.
            frequency.packageName?.let { packageName ->
                if (frequency.stopAfterInstall) {
                    try {
                        context.packageManager.getApplicationInfo(packageName, 0)
                        Log.log(
                            "CampaignFrequency",
                            "Can Load Campaign",
                            "${frequency.campaignId} skipped: $packageName is already installed"
                        )
                        return false
                    } catch (ignore: NameNotFoundException) {
                    }
                }
            }
            if (frequency.stopAfterClick) {
                // -1 marks a campaign with no stored click.
                if (Campaign.appStorage.getCampaignClick(frequency.campaign.id) != -1L) {
                    Log.log(
                        "CampaignFrequency",
                        "Can Load Campaign",
                        "${frequency.campaignId} skipped: already clicked"
                    )
                    return false
                }
            }

            val timestamps = mutableListOf<Int>()
            // Stays 0 when there are no timestamps, which always passes the interval check below.
            var latestTimestampMinutes = 0
            var sessionCapsCount = 0

            val data: JSONObject? = frequency.campaign.loadData()

            // IMAGE uses only this image's history and session count; CAMPAIGN merges the
            // timestamps of every image under the campaign and sums their session counts.
            when (frequency.capType) {
                FrequencyCapType.IMAGE -> {
                    if (data != null && data.has(frequency.imageId)) {
                        val campaignData: JSONArray = data.getJSONArray(frequency.imageId)
                        for (i in 0 until campaignData.length()) {
                            campaignData.getInt(i).let {
                                timestamps.add(it)
                                if (it > latestTimestampMinutes) {
                                    latestTimestampMinutes = it
                                }
                            }
                        }
                    }
                    if (CampaignFrequency.impressionCounts.containsKey(frequency.campaignId)) {
                        CampaignFrequency.impressionCounts[frequency.campaignId]?.let {
                            if (it.containsKey(frequency.imageId)) {
                                sessionCapsCount = it[frequency.imageId]!!
                            }
                        }
                    }
                }

                FrequencyCapType.CAMPAIGN -> {
                    data?.let {
                        val keys = it.keys()
                        while (keys.hasNext()) {
                            val campaignData = it.getJSONArray(keys.next())
                            for (j in 0 until campaignData.length()) {
                                campaignData.getInt(j).let {
                                    timestamps.add(it)
                                    if (it > latestTimestampMinutes) {
                                        latestTimestampMinutes = it
                                    }
                                }
                            }
                        }
                    }
                    if (CampaignFrequency.impressionCounts.containsKey(frequency.campaignId)) {
                        CampaignFrequency.impressionCounts[frequency.campaignId]?.let {
                            for (count in it.values) {
                                sessionCapsCount += count
                            }
                        }
                    }
                }

                else -> {}
            }

            // Worked case: at minute 1000 with period 60 and impressions 2, timestamps [930, 950,
            // 990] give a cutoff of 940. Two timestamps fall inside it, and 2 < 2 is false, so
            // loading is blocked.
            val fromPeriodMinutes = System.currentTimeMillis() / 1000 / 60 - frequency.period
            var periodCapsCount = 0
            for (timestamp in timestamps) {
                if (timestamp >= fromPeriodMinutes) {
                    periodCapsCount++
                }
            }

            var canLoadByCaps = periodCapsCount < frequency.impressions

            // Session counts come only from the in-memory map, so they cover impressions recorded
            // since that map was last empty.
            val session = frequency.session
            if (session > 0) {
                canLoadByCaps = canLoadByCaps && sessionCapsCount < session
            }

            val interval = frequency.interval
            val fromIntervalMinutes = System.currentTimeMillis() / 1000 / 60 - interval
            // Worked case: with interval 30 at minute 1000, the cutoff is 970; a latest impression
            // at 990 is not before it, so loading is blocked.
            if (interval > 0) {
                canLoadByCaps = canLoadByCaps && latestTimestampMinutes < fromIntervalMinutes
            }
            if (!canLoadByCaps) {
                // Only one reason is logged, checked in the order interval, session, then period.
                if (interval > 0 && latestTimestampMinutes >= fromIntervalMinutes) {
                    Log.log(
                        "CampaignFrequency",
                        "Can Load Campaign",
                        "${frequency.campaignId} skipped: impression limit per interval was reached"
                    )
                } else if (frequency.session > 0 && sessionCapsCount >= frequency.session) {
                    Log.log(
                        "CampaignFrequency",
                        "Can Load Campaign",
                        "${frequency.campaignId} skipped: impression limit per session was reached"
                    )
                } else if (periodCapsCount >= frequency.impressions) {
                    Log.log(
                        "CampaignFrequency",
                        "Can Load Campaign",
                        "${frequency.campaignId} skipped: impression limit was reached"
                    )
                }
            }
            canLoadByCaps
        } catch (ex: Exception) {
            Log.log(ex)
            true
        }
    }

    companion object {
        /**
         * Both reporters require the listener to be an AdLoadCallbackHolder and report through its
         * callback.
         */
        @JvmStatic
        fun reportAdTypeNotSupported(
            loadListener: AdLoadListener,
            adRequest: AdRequest
        ) {
            (loadListener as AdLoadCallbackHolder).callback.onError(LoadingError.AdTypeNotSupportedInAdapter)
        }

        @JvmStatic
        fun reportIncorrectAdUnit(
            loadListener: AdLoadListener,
            adRequest: AdRequest
        ) {
            (loadListener as AdLoadCallbackHolder).callback.onError(LoadingError.IncorrectAdunit)
        }
    }
}
