package com.appodeal.ads.adapters.mintegral

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.appodeal.ads.AdType
import com.appodeal.ads.Appodeal
import com.appodeal.ads.AppodealCallbacks
import com.mbridge.msdk.out.FullscreenHandler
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
class MintegralNetworkTest {
    private val events = mutableListOf<String>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Starts the SDK on one mintegral ad unit per ad type and waits until each has answered. */
    private fun start(adUnits: Map<AdType, String>) {
        events.clear()
        val ads = JSONObject()
        adUnits.forEach { (type, json) -> ads.put(type.key, JSONArray().put(JSONObject(json).put("network", "mintegral"))) }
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
        val types = listOf(AdType.Banner, AdType.Mrec, AdType.Interstitial, AdType.Rewarded, AdType.Native)
        start(types.associateWith { """{"app_id": "app", "app_key": "key", "placement_id": "p", "unit_id": "${it.key}"}""" })
        showAndClick(types) { FullscreenHandler.lastShown()!!.performClick() }
        val expected = types.flatMap { listOf("onAdLoaded $it", "onAdShown $it", "onAdClicked $it") } +
            listOf("onAdClosed Interstitial", "onAdRewarded Rewarded", "onAdClosed Rewarded")
        assertTrue("$events", events.containsAll(expected))
    }

    @Test
    fun aMissingUnitIsAnIncorrectAdUnitAndAnUnknownOneNoFill() {
        start(mapOf(AdType.Interstitial to """{"app_id": "app", "app_key": "key", "placement_id": "p"}""",
            AdType.Rewarded to """{"app_id": "app", "app_key": "key", "placement_id": "p", "unit_id": "invalid"}"""))
        assertEquals(setOf("onAdFailedToLoad Interstitial IncorrectAdunit", "onAdFailedToLoad Rewarded NoFill"), events.toSet())
    }
}
