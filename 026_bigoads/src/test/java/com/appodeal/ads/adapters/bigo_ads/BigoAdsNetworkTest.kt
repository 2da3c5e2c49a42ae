package com.appodeal.ads.adapters.bigo_ads

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.appodeal.ads.AdType
import com.appodeal.ads.Appodeal
import com.appodeal.ads.AppodealCallbacks
import com.appodeal.ads.networking.LoadingError
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.AdError
import local.adserver.AdServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class BigoAdsNetworkTest {
    private val events = mutableListOf<String>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Starts the SDK on one bigo_ads ad unit per ad type and waits until each has answered. */
    private fun start(adUnits: Map<AdType, String>) {
        events.clear()
        val ads = JSONObject()
        adUnits.forEach { (type, json) -> ads.put(type.key, JSONArray().put(JSONObject(json).put("network", "bigo_ads"))) }
        val server = AdServer(JSONObject().put("/apps/test/config", JSONObject().put("body", JSONObject().put("ads", ads))).toString())
        Appodeal.setServerUrl(server.start(0))
        val callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppodealCallbacks::class.java)) { _, method, args ->
            events += (listOf(method.name) + args.orEmpty().map { "$it" }).joinToString(" ")
            null
        } as AppodealCallbacks
        Appodeal.initialize(activity, "test", adUnits.keys, callbacks)
        idle { events.size >= adUnits.size }
        server.stop()
    }

    private fun idle(millis: Long = 10_000, condition: () -> Boolean = { false }) {
        val deadline = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (!condition() && System.currentTimeMillis() < deadline)
    }

    /** Shows each loaded ad type and clicks it: a view ad where its view takes clicks, a full-screen one through its stand-in. */
    private fun showAndClick(types: List<AdType>, clickFullscreen: () -> Unit) {
        for (type in types) {
            assertTrue("$type: $events", Appodeal.show(activity, type))
            // A full-screen stand-in plays the ad to its end at once: its click comes right after.
            if (type.isFullscreen) clickFullscreen() else {
                val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
                clickable(content.getChildAt(content.childCount - 1))?.performClick()
            }
            idle(100)
        }
    }

    private fun clickable(view: View): View? =
        if (view.hasOnClickListeners()) view else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { clickable(group.getChildAt(it)) } }

    @Test
    fun everyAdTypeLoadsShowsAndClicksThroughTheSdk() {
        val types = listOf(AdType.Mrec, AdType.Interstitial, AdType.Rewarded, AdType.Native)
        start(types.associateWith { """{"app_id": "app", "slot_id": "${it.key}"}""" })
        showAndClick(types) { Ad.lastShown()!!.performClick() }
        // The bid's price is an eCPM: one impression earns a thousandth of it.
        val revenue = "ImpressionLevelData(id=null, ecpm=2.5, revenue=0.0025, currency=null, precision=null, demandSource=null, isRevenueFromNetwork=false)"
        val expected = types.flatMap { listOf("onAdRevenueReceived $it $revenue", "onAdLoaded $it", "onAdShown $it", "onAdClicked $it") } +
            listOf("onAdClosed Interstitial", "onAdRewarded Rewarded", "onAdClosed Rewarded")
        assertTrue("$events", events.containsAll(expected))
    }

    @Test
    fun aMissingOrUnknownSlotFailsTheLoad() {
        start(mapOf(AdType.Interstitial to """{"app_id": "app"}""", AdType.Rewarded to """{"app_id": "app", "slot_id": "invalid"}"""))
        assertEquals(setOf("onAdFailedToLoad Interstitial IncorrectAdunit", "onAdFailedToLoad Rewarded NoFill"), events.toSet())
    }

    @Test
    fun sdkErrorCodesMapToLoadingErrors() {
        val codes = listOf(AdError.ERROR_CODE_INVALID_REQUEST, AdError.ERROR_CODE_NETWORK_ERROR, AdError.ERROR_CODE_NO_FILL, AdError.ERROR_CODE_INTERNAL_ERROR)
        val expected = listOf(LoadingError.IncorrectAdunit, LoadingError.ConnectionError, LoadingError.NoFill, LoadingError.InternalError)
        assertEquals(expected, codes.map { BigoAdsNetwork.mapError(AdError(it, "")) })
    }
}
