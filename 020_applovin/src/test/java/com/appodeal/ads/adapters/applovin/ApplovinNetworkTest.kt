package com.appodeal.ads.adapters.applovin

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import com.appodeal.ads.AdType
import com.appodeal.ads.Appodeal
import com.appodeal.ads.AppodealCallbacks
import local.adserver.AdServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ApplovinNetworkTest {
    private val adTypes = listOf(AdType.Banner, AdType.Mrec, AdType.Interstitial, AdType.Rewarded, AdType.Video)
    private val events = mutableListOf<String>()
    private val callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppodealCallbacks::class.java)) { _, method, args ->
        events += "${args[0]} ${method.name}" + if (method.name == "onAdFailedToLoad") " ${args[1]}" else ""
        null
    } as AppodealCallbacks
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private var server: AdServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    /** Initialises the SDK with one applovin ad unit per ad type and waits until each has answered. */
    private fun initialize(adUnit: (AdType) -> String) {
        val ads = JSONObject()
        adTypes.forEach { ads.put(it.key, JSONArray().put(JSONObject("{\"network\": \"applovin\", ${adUnit(it)}}"))) }
        server = AdServer(JSONObject().put("/apps/applovin/config", JSONObject().put("body", JSONObject().put("ads", ads))).toString())
        Appodeal.setServerUrl(server!!.start(0))
        Appodeal.initialize(activity, "applovin", adTypes.toSet(), callbacks)
        waitFor { events.size >= adTypes.size }
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (!condition() && System.currentTimeMillis() < deadline)
    }

    @Test
    fun everyAdTypeLoadsAndShowsThroughTheSdk() {
        initialize { "\"applovin_key\": \"key\", \"zone_id\": \"zone-${it.key}\"" }
        for (adType in adTypes) {
            assertTrue(Appodeal.show(activity, adType))
            if (!adType.isFullscreen) {
                val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
                content.getChildAt(content.childCount - 1).performClick()
            }
            shadowOf(Looper.getMainLooper()).idle()
        }
        val expected = adTypes.flatMap { listOf("$it onAdLoaded", "$it onAdShown", "$it onAdClicked") } +
            listOf("Interstitial onAdClosed", "Rewarded onAdRewarded", "Rewarded onAdClosed", "Video onAdClosed")
        assertTrue("$events", events.containsAll(expected))
    }

    @Test
    fun anUnknownZoneOrAMissingKeyIsAnIncorrectAdUnit() {
        initialize { if (it == AdType.Interstitial) "\"zone_id\": \"zone\"" else "\"applovin_key\": \"key\", \"zone_id\": \"invalid-zone\"" }
        assertEquals(adTypes.map { "$it onAdFailedToLoad IncorrectAdunit" }.toSet(), events.toSet())
    }
}
