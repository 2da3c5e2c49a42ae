/*
 * Robolectric tests of ad objects. They check that frequency caps cancel loads, that
 * impression-level data overrides a unit's id, eCPM and demand source, that banners get their
 * layout height, that repeated pauses add no session uptime, and that load failures map to
 * LoadingError names. A fake interstitial network loads synchronously. A dynamic proxy records
 * every AppodealCallbacks call as text in events, and each test compares events with an expected
 * list.
 */
package com.appodeal.ads

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.appodeal.ads.context.ContextHolder
import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedInterstitial
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.appodeal.ads.unified.UnifiedInterstitialParams
import com.appodeal.ads.utils.campaign_frequency.Campaign
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class AdObjectTest {
    /**
     * One object serves as both the ad unit params and the init params, because the fake network
     * needs no settings.
     */
    private object Params : AdUnitParams, InitializeParams

    /** An interstitial network that loads at once unless told to fail. */
    private class Network : AdNetwork<Params, Params>(object : AdNetworkBuilder("test", "1") {
        /**
         * The builder is needed only to construct the network; build throws if it is reached.
         */
        override fun build() = throw UnsupportedOperationException()
    }) {
        override val version = "1"
        // Mutable so that a test can make the network report that it is not initialized.
        override var isInitialized = true
        // Failure knobs: a throw from getAdUnitParams, a throw from load, or no interstitial at
        // all.
        var adUnitFailure: Throwable? = null
        var loadFailure: Throwable? = null
        var hasInterstitial = true

        override fun getInitializeParams(jsonObject: JSONObject?): Params? = null
        override fun initialize(
            contextProvider: ContextProvider, initParams: Params,
            mediationParams: AdNetworkMediationParams, listener: AdNetworkInitializationListener,
        ) = listener.onInitializationFinished()

        // Throws the configured failure; otherwise returns Params.
        override fun getAdUnitParams(contextProvider: ContextProvider, adUnit: AdUnit, mediationParams: AdNetworkMediationParams) =
            adUnitFailure?.let { throw it } ?: Params

        // Returning null simulates a network that does not support interstitials.
        override fun createInterstitial() = if (!hasInterstitial) null else object : UnifiedInterstitial<Params>() {
            override fun load(
                contextProvider: ContextProvider, adTypeParams: UnifiedInterstitialParams,
                adUnitParams: Params, callback: UnifiedInterstitialCallback,
            ) = loadFailure?.let { throw it } ?: callback.onAdLoaded()

            // Shows by reporting onAdShown at once.
            override fun show(activity: Activity, callback: UnifiedInterstitialCallback) = callback.onAdShown()
            override fun onDestroy() {}
        }
    }

    private val network = Network()
    private val events = mutableListOf<String>()
    /**
     * Each call is logged as the method name followed by its arguments after the first; for
     * example, m(a, b) is logged as "m b".
     */
    private val callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppodealCallbacks::class.java)) { _, method, args ->
        events += (listOf(method.name) + args.orEmpty().drop(1)).joinToString(" ")
        null
    } as AppodealCallbacks

    @Before
    fun setUp() {
        // The holder must be started first, because Campaign.appStorage reads its lateinit
        // context.
        ContextHolder.instance.start(Robolectric.buildActivity(Activity::class.java).setup().get())
        // Touches the session singleton so that it exists before any load.
        SessionManager.getInstance()
    }

    /**
     * Builds an interstitial ad object from unit JSON, registers it as loading in its request, and
     * runs a frequency-checked load that logs each load error as "error <name>".
     */
    private fun load(json: String): InterstitialAdObject {
        val request = AdRequest(AdType.Interstitial, emptyList(), callbacks)
        val adObject = InterstitialAdObject(request, network, AdObjectData(JSONObject(json)))
        request.loadingObjects += adObject
        adObject.loadWithFrequencyCheck(ContextHolder.instance, request, AdLoadCallbackHolder { events += "error $it" })
        // Drains the main looper so that posted callbacks land in events before the caller checks
        // them.
        shadowOf(Looper.getMainLooper()).idle()
        return adObject
    }

    @Test
    fun frequencyCapCountsImpressionsWithinThePeriod() {
        // Caps image 2 of campaign 1 at 1 impression per 60 minutes.
        val unit = """{"freq": {"campaign_id": 1, "image_id": 2, "cap_type": "image", "impressions": 1, "period": 60}}"""
        val nowMinutes = System.currentTimeMillis() / 60_000
        // An impression older than the period does not count.
        Campaign.appStorage.saveCampaignFrequency("1", """{"2": [${nowMinutes - 61}]}""")
        // The stored impression is 61 minutes old, outside the 60-minute period, so this load
        // succeeds. The impression recorded here then reaches the cap of 1, so the next load is
        // cancelled.
        load(unit).handleImpression()
        load(unit)
        assertEquals(listOf("onAdLoaded", "error Canceled"), events)
    }

    @Test
    fun frequencyCapStopsAfterClickAndSessionCap() {
        val clickCapped = """{"freq": {"campaign_id": 3, "image_id": 1, "cap_type": "image", "impressions": 9, "period": 60,
            "stop_after_click": true}}"""
        // A click on a stop_after_click campaign cancels the next load, even though 0 of its 9
        // impressions are used.
        load(clickCapped).handleClick()
        load(clickCapped)
        // The campaign cap sums the session impressions of every image.
        load("""{"freq": {"campaign_id": 4, "image_id": 1, "cap_type": "campaign", "impressions": 9, "period": 60,
            "session": 1}}""").handleImpression()
        // Image 5 has no impression of its own, but campaign 4 already has 1 impression this
        // session, which equals its session cap of 1, so this load is cancelled.
        load("""{"freq": {"campaign_id": 4, "image_id": 5, "cap_type": "campaign", "impressions": 9, "period": 60,
            "session": 1}}""")
        // The first pair comes from the click cap and the second from the session cap.
        assertEquals(listOf("onAdLoaded", "error Canceled", "onAdLoaded", "error Canceled"), events)
    }

    @Test
    fun exactEcpmTakesIdDemandSourceAndPositiveEcpmOfImpressionLevelData() {
        // With exact_ecpm set, impression-level data replaces the unit's id, eCPM and demand
        // source.
        val exact = load("""{"id": "unit", "ecpm": 1.5, "exact_ecpm": true}""")
        exact.setImpressionLevelData(ImpressionLevelData(id = "impression", ecpm = 2.5, demandSource = "bidder"))
        assertEquals(listOf("impression", 2.5, "bidder"), listOf(exact.id, exact.ecpm, exact.demandSource))
        assertNull("interim data is not kept", exact.impressionLevelData)

        // Empty strings and a zero eCPM are not taken, so the earlier values stay, but final data
        // is still kept as impressionLevelData.
        val final = ImpressionLevelData(id = "", ecpm = 0.0, demandSource = "", isRevenueFromNetwork = true)
        exact.setImpressionLevelData(final)
        assertEquals(listOf("impression", 2.5, "bidder", final), listOf(exact.id, exact.ecpm, exact.demandSource, exact.impressionLevelData))

        // Without exact_ecpm, the unit keeps its own id and eCPM, and the demand source stays the
        // network's name "test".
        val plain = load("""{"id": "unit", "ecpm": 1.5}""")
        plain.setImpressionLevelData(ImpressionLevelData(id = "impression", ecpm = 2.5, demandSource = "bidder"))
        assertEquals(listOf("unit", 1.5, "test"), listOf(plain.id, plain.ecpm, plain.demandSource))
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun aBannerLoadedWithoutAHeightWrapsItsContent() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = BannerAdObject(AdRequest(AdType.Banner, emptyList(), callbacks), network, AdObjectData(JSONObject()))
        // A bare View is given no layout params, so show has to supply the height.
        banner.view = View(activity)
        banner.show(activity)
        assertEquals(WRAP_CONTENT, banner.view!!.layoutParams.height)
    }

    @Test
    fun aSecondPauseAddsNoSessionUptime() {
        // A fresh manager rather than the singleton, so uptime reflects only this test.
        val session = SessionManager()
        session.onResumed()
        session.onPaused()
        val uptime = session.sessionUptime
        // Pausing again without a resume must not add time.
        session.onPaused()
        assertEquals(uptime, session.sessionUptime)
    }

    @Test
    fun loadFailuresMapToLoadingErrors() {
        // Each step changes one knob. JSON errors map to IncorrectAdunit and other exceptions to
        // InternalError, whether they are thrown while building ad unit params or while loading.
        network.adUnitFailure = JSONException("no key")
        load("{}")
        network.adUnitFailure = IllegalStateException()
        load("{}")
        network.adUnitFailure = null
        network.loadFailure = JSONException("bad unit")
        load("{}")
        network.loadFailure = IllegalStateException()
        load("{}")
        // A network that returns no interstitial yields AdTypeNotSupportedInAdapter.
        network.hasInterstitial = false
        load("{}")
        // hasInterstitial is still false here, yet the result is IncorrectAdunit, so the
        // uninitialized state decides the error.
        network.isInitialized = false
        load("{}")
        assertEquals(
            listOf(
                "IncorrectAdunit", "InternalError", "IncorrectAdunit", "InternalError",
                "AdTypeNotSupportedInAdapter", "IncorrectAdunit",
            ).map { "error $it" },
            events,
        )
    }
}
