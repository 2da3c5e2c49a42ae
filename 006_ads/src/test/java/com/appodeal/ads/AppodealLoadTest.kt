/*
 * Runs the SDK's interstitial waterfall against a fake network registered as "test", whose ad
 * units decide from their JSON how each load ends, and checks the ordered events that the SDK and
 * the network record. A local server answers a config route for each app key, plus the click
 * route. Each start clears the events, initialises with one app key and runs the main looper until
 * the first load callback. The tests cover skipping absent networks, going on after an error or a
 * timeout, an exact eCPM taken from impression-level data, and click tracking.
 */
package com.appodeal.ads

import android.app.Activity
import android.os.Looper.getMainLooper
import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.testing.SdkTestHarness
import com.appodeal.ads.unified.UnifiedAdCallbackClickTrackListener
import com.appodeal.ads.unified.UnifiedInterstitial
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.appodeal.ads.unified.UnifiedInterstitialParams
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppodealLoadTest {
    /**
     * One object serves as both the ad-unit and the initialise params; it only carries the ad unit
     * the SDK passed in, so that load can read its JSON and id.
     */
    private class Params(val adUnit: AdObjectInfo) : AdUnitParams, InitializeParams

    /** An interstitial network whose ad unit says how its load ends: "error", "silent" (no answer) or loaded with "ild_ecpm". */
    private inner class Network : AdNetwork<Params, Params>(object : AdNetworkBuilder("test", "1") {
        override fun build() = throw UnsupportedOperationException()
    }) {
        override val version = "1"
        override val isInitialized = true
        // The last ad unit given to getAdUnitParams, read by the exact-eCPM test after the load.
        var adUnit: AdObjectInfo? = null
        // The callback of the last show, kept so that a test can click the ad as the network
        // would.
        var shown: UnifiedInterstitialCallback? = null

        override fun getInitializeParams(jsonObject: JSONObject?): Params? = null
        override fun initialize(contextProvider: ContextProvider, initParams: Params, mediationParams: AdNetworkMediationParams, listener: AdNetworkInitializationListener) {}
        override fun getAdUnitParams(contextProvider: ContextProvider, adUnit: AdUnit, mediationParams: AdNetworkMediationParams) =
            Params(adUnit as AdObjectInfo).also { this.adUnit = it.adUnit }

        override fun createInterstitial() = object : UnifiedInterstitial<Params>() {
            override fun load(contextProvider: ContextProvider, adTypeParams: UnifiedInterstitialParams, adUnitParams: Params, callback: UnifiedInterstitialCallback) {
                val json = adUnitParams.adUnit.jsonData
                events += "load ${adUnitParams.adUnit.id}"
                // Keys are checked in order: "error" beats "ild_ecpm", which beats a plain load. A
                // "silent" unit calls back nothing, so only its loading_timeout ends the load
                // (unit "f": 100 ms, then TimeoutError).
                when {
                    // valueOf needs the exact enum name, such as "IncorrectCreative"; any other
                    // name throws IllegalArgumentException.
                    json.has("error") -> callback.onAdLoadFailed(LoadingError.valueOf(json.getString("error")))
                    json.has("ild_ecpm") -> callback.onAdLoaded(ImpressionLevelData(ecpm = json.getDouble("ild_ecpm")))
                    !json.has("silent") -> callback.onAdLoaded()
                }
            }

            override fun onError(error: LoadingError) { events += "error $error" }
            override fun onMediationWin() { events += "win" }
            override fun onPrepareToShow(activity: Activity, adTypeParams: UnifiedInterstitialParams) { events += "prepare" }
            // Reports the ad shown at once and keeps the callback for later clicks.
            override fun show(activity: Activity, callback: UnifiedInterstitialCallback) {
                shown = callback
                callback.onAdShown()
            }
            override fun onDestroy() {}
        }
    }

    private val sdk = SdkTestHarness()
    private val events = sdk.events
    private val network = Network()
    /**
     * The test expects the first POST to "/click" to get the ok body and the second the 500.
     * Config routes are "/apps/<appKey>/config". Unit "h" has config eCPM 1.0, but its load
     * reports 2.5.
     */
    private val server = sdk.serve(
        """{"/click": [{"body": {"status": "ok", "url": "https://advertiser.example/landing"}}, {"status": 500}],
            "/apps/waterfall/config": {"body": {"ads": {"interstitial": [{"network": "absent", "id": "a"},
                {"network": "test", "id": "b", "error": "IncorrectCreative"}, {"network": "test", "id": "c"}]}}},
            "/apps/last-error/config": {"body": {"ads": {"interstitial": [{"network": "test", "id": "d", "error": "NoFill"}, {"network": "absent", "id": "e"}]}}},
            "/apps/timeout/config": {"body": {"ads": {"interstitial": [{"network": "test", "id": "f", "silent": true, "loading_timeout": 100}, {"network": "test", "id": "g"}]}}},
            "/apps/exact/config": {"body": {"ads": {"interstitial": [{"network": "test", "id": "h", "ecpm": 1.0, "exact_ecpm": true, "ild_ecpm": 2.5}]}}}}""",
    )
    /**
     * Records onTrackSuccess and onTrackError into the same events list as the SDK callbacks.
     */
    private val listener = sdk.recorder(UnifiedAdCallbackClickTrackListener::class.java)

    /**
     * Without this entry, units naming "test" would be skipped just like "absent" ones.
     */
    init {
        @Suppress("UNCHECKED_CAST")
        (Appodeal.networks as MutableMap<String, AdNetwork<*, *>>)["test"] = network
    }

    @After
    fun tearDown() = server.stop()

    /** Initialises the SDK with the app's config and runs the main looper (its clock too) until the load has answered. */
    private fun start(appKey: String) {
        // The waterfall test calls start twice, so each assertion must see only its own load.
        events.clear()
        sdk.initialize(appKey, setOf(AdType.Interstitial))
        sdk.idle {
            // idleFor moves the looper clock 10 ms each round; that is what lets the 100 ms
            // loading timeout expire.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10))
            events.any { it.startsWith("onAdLoaded") || it.startsWith("onAdFailedToLoad") }
        }
    }

    @Test
    fun theWaterfallSkipsAbsentNetworksGoesOnAfterAFailureAndReportsTheLastError() {
        start("waterfall")
        // Unit "a" names an unregistered network and never loads. Unit b's error goes to its own
        // onError, and "win" follows only c's load.
        assertEquals(listOf("load b", "error IncorrectCreative", "load c", "win", "onAdLoaded Interstitial"), events)
        start("last-error")
        // Unit e's network is absent, so d's NoFill is the last error and the one reported.
        assertEquals(listOf("load d", "error NoFill", "onAdFailedToLoad Interstitial NoFill"), events)
    }

    @Test
    fun aNetworkThatNeverAnswersTimesOutAndTheNextAdUnitLoads() {
        start("timeout")
        assertEquals(listOf("load f", "error TimeoutError", "load g", "win", "onAdLoaded Interstitial"), events)
    }

    @Test
    fun impressionLevelDataGivenAtLoadSetsTheExactEcpm() {
        start("exact")
        // The impression-level 2.5 replaces the config's 1.0, because the unit is marked
        // exact_ecpm.
        assertEquals(2.5, network.adUnit!!.ecpm, 0.0)
    }

    @Test
    fun anAppodealClickGoesToTheAdServerWhoseAnswerOrFailureReachesTheListener() {
        start("exact")
        events.clear()
        Appodeal.show(sdk.activity, AdType.Interstitial)
        // Each click waits for its own onTrack event before the next one, keeping success and
        // error in order.
        repeat(2) {
            network.shown!!.onAdClicked(listener)
            sdk.idle { events.last().startsWith("onTrack") }
        }
        assertEquals(
            listOf("prepare", "onAdShown Interstitial", "onAdClicked Interstitial", """onTrackSuccess {"status":"ok","url":"https:\/\/advertiser.example\/landing"}""", "onAdClicked Interstitial", "onTrackError"),
            events,
        )
        // Both clicks post the shown unit's id.
        assertEquals(listOf("""{"id":"h"}""", """{"id":"h"}"""), server.requests().filter { it.toString() == "POST /click" }.map { it.body })
    }
}
