package com.appodeal.ads.adapters.pangle

import android.app.Activity
import android.os.Looper
import com.appodeal.ads.AdType
import com.appodeal.ads.Appodeal
import com.appodeal.ads.AppodealCallbacks
import local.adserver.AdServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class PangleNetworkTest {
    private val events = mutableListOf<String>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Starts the SDK on one pangle ad unit per ad type and waits until each has answered. */
    private fun start(adUnits: Map<AdType, String>) {
        events.clear()
        val ads = JSONObject()
        adUnits.forEach { (type, json) -> ads.put(type.key, JSONArray().put(JSONObject(json).put("network", "pangle"))) }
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


    @Test
    fun theSdkStartsPangleWithTheConfigsAppIdAndFailsWithoutOne() {
        start(mapOf(AdType.Interstitial to "{}"))
        assertEquals(listOf("onAdFailedToLoad Interstitial IncorrectAdunit"), events)
        start(mapOf(AdType.Interstitial to """{"app_id": "app"}"""))
        assertEquals(listOf("onAdFailedToLoad Interstitial AdTypeNotSupportedInAdapter"), events)
    }
}
