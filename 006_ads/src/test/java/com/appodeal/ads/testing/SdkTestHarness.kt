package com.appodeal.ads.testing

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.appodeal.ads.AdType
import com.appodeal.ads.Appodeal
import com.appodeal.ads.AppodealCallbacks
import local.adserver.AdServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/**
 * The network and service tests' way through the SDK's start: serves the config from a local ad server,
 * initialises the SDK on an activity, records what it tells the app in [events] ("method arg arg") and
 * shows and clicks its ads. [network] is put into each ad unit that [start] serves.
 */
class SdkTestHarness(var network: String? = null) {
    @JvmField val events = mutableListOf<String>()
    @JvmField val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val callbacks = recorder(AppodealCallbacks::class.java)

    /** An implementation of the interface that records each call in [events]. */
    fun <T> recorder(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
        events += (listOf(method.name) + args.orEmpty().map { "$it" }).joinToString(" ")
        null
    })

    /** Serves the routes (a path to its answer, see [AdServer]) as the SDK's server; the caller stops it. */
    fun serve(routes: String) = AdServer(routes).also { Appodeal.setServerUrl(it.start(0)) }

    /** Initialises the SDK on [activity] with the app key; its callbacks record in [events]. */
    fun initialize(appKey: String, adTypes: Set<AdType> = emptySet()) = Appodeal.initialize(activity, appKey, adTypes, callbacks)

    /** Starts the SDK on one ad unit (JSON) per ad type, runs [whileLoading], and waits until each has loaded or failed. */
    fun start(adUnits: Map<AdType, String>, whileLoading: Runnable? = null) {
        events.clear()
        val ads = JSONObject()
        adUnits.forEach { (type, json) -> ads.put(type.key, JSONArray().put(JSONObject(json).putOpt("network", network))) }
        val server = serve(JSONObject().put("/apps/test/config", JSONObject().put("body", JSONObject().put("ads", ads))).toString())
        initialize("test", adUnits.keys)
        whileLoading?.run()
        idle { events.count { it.startsWith("onAdLoaded") || it.startsWith("onAdFailedToLoad") } >= adUnits.size }
        server.stop()
    }

    /** Starts the SDK on the same ad unit for each of the types. */
    fun start(adUnit: String, vararg types: AdType) = start(types.associateWith { adUnit })

    /** Runs the main looper until the condition holds or the time is up. */
    fun idle(millis: Long = 10_000, condition: () -> Boolean = { false }) {
        val deadline = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (!condition() && System.currentTimeMillis() < deadline)
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    fun waitFor(condition: () -> Boolean) {
        idle(30_000, condition)
        assertTrue("timed out", condition())
    }

    /** Shows each loaded ad type and clicks it: a view ad where its view takes clicks, a full-screen one through its stand-in. */
    fun showAndClick(types: List<AdType>, clickFullscreen: Runnable) {
        for (type in types) {
            assertTrue("$type: $events", Appodeal.show(activity, type))
            // A full-screen stand-in plays the ad to its end at once: its click comes right after.
            if (type.isFullscreen) clickFullscreen.run() else {
                val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
                clickable(content.getChildAt(content.childCount - 1))?.performClick()
            }
            idle(100)
        }
    }

    private fun clickable(view: View): View? =
        if (view.hasOnClickListeners()) view else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { clickable(group.getChildAt(it)) } }
}
