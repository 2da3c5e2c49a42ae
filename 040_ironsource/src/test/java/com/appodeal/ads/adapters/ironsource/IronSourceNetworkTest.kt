package com.appodeal.ads.adapters.ironsource

import android.app.Activity
import android.os.Looper
import com.appodeal.ads.AdType
import com.appodeal.ads.Appodeal
import com.appodeal.ads.AppodealCallbacks
import com.appodeal.ads.networking.LoadingError
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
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
class IronSourceNetworkTest {
    private val events = mutableListOf<String>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppodealCallbacks::class.java)) { _, method, args ->
        events += (listOf(method.name) + args.map { "$it" }).joinToString(" ")
        null
    } as AppodealCallbacks

    /** Starts the SDK on one ironsource ad unit per ad type and waits until each has answered. */
    private fun start(adUnits: Map<AdType, String>) {
        val ads = JSONObject()
        adUnits.forEach { (type, json) -> ads.put(type.key, JSONArray().put(JSONObject(json).put("network", "ironsource"))) }
        val server = AdServer(JSONObject().put("/apps/test/config", JSONObject().put("body", JSONObject().put("ads", ads))).toString())
        Appodeal.setServerUrl(server.start(0))
        Appodeal.initialize(activity, "test", adUnits.keys, callbacks)
        val deadline = System.currentTimeMillis() + 10_000
        while (events.size < adUnits.size && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        server.stop()
    }

    @Test
    fun ironSourceLoadsShowsAndClicksEachAdTypeThroughTheSdk() {
        val types = listOf(AdType.Interstitial, AdType.Rewarded)
        start(types.associateWith { """{"app_key": "key", "instance_id": "${it.key}"}""" })
        assertEquals(types.map { "onAdLoaded $it" }.toSet(), events.toSet())
        events.clear()
        for (type in types) {
            assertTrue(Appodeal.show(activity, type))
            IronSource.clickLastShown()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(
            listOf("onAdShown Interstitial", "onAdClicked Interstitial", "onAdClosed Interstitial",
                "onAdShown Rewarded", "onAdRewarded Rewarded", "onAdClicked Rewarded", "onAdClosed Rewarded"),
            events.filterNot { it.startsWith("onAdLoaded") },
        )
    }

    @Test
    fun loadFailuresAreMapped() {
        start(mapOf(AdType.Interstitial to """{"app_key": "key"}""", AdType.Rewarded to """{"app_key": "key", "instance_id": "invalid"}"""))
        assertEquals(setOf("onAdFailedToLoad Interstitial IncorrectAdunit", "onAdFailedToLoad Rewarded IncorrectAdunit"), events.toSet())
        assertEquals(
            listOf(LoadingError.NoFill, LoadingError.TimeoutError, LoadingError.InternalError),
            listOf(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, IronSourceError.ERROR_CODE_LOAD_TIMEOUT, IronSourceError.ERROR_CODE_GENERIC)
                .map(IronSourceNetwork::mapError),
        )
    }
}
