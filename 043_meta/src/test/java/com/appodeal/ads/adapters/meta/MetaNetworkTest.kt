package com.appodeal.ads.adapters.meta

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.appodeal.ads.AdType
import com.appodeal.ads.Appodeal
import com.appodeal.ads.AppodealCallbacks
import com.appodeal.ads.networking.LoadingError
import com.facebook.ads.AdError
import com.facebook.ads.AudienceNetworkAds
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
class MetaNetworkTest {
    private val events = mutableListOf<String>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppodealCallbacks::class.java)) { _, method, args ->
        events += (listOf(method.name) + args.map { "$it" }).joinToString(" ")
        null
    } as AppodealCallbacks

    /** Starts the SDK on one meta ad unit per ad type and waits until each has loaded or failed. */
    private fun start(adUnits: Map<AdType, String>) {
        val ads = JSONObject()
        adUnits.forEach { (type, json) -> ads.put(type.key, JSONArray().put(JSONObject(json).put("network", "meta"))) }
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

    private fun clickable(view: View): View? =
        if (view.hasOnClickListeners()) view else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { clickable(group.getChildAt(it)) } }

    @Test
    fun metaLoadsShowsAndClicksEachAdTypeThroughTheSdk() {
        val types = listOf(AdType.Banner, AdType.Mrec, AdType.Interstitial, AdType.Rewarded)
        start(types.associateWith { """{"facebook_key": "placement-${it.key}"}""" })
        assertEquals(types.map { "onAdLoaded $it" }.toSet(), events.toSet())
        events.clear()
        for (type in types) {
            assertTrue(Appodeal.show(activity, type))
            shadowOf(Looper.getMainLooper()).idle()
            if (type.isFullscreen) AudienceNetworkAds.clickLastShown()
            else clickable(activity.findViewById<ViewGroup>(android.R.id.content)!!.let { it.getChildAt(it.childCount - 1) })!!.performClick()
        }
        assertEquals(
            listOf("Banner", "Mrec").flatMap { listOf("onAdShown $it", "onAdClicked $it") } +
                listOf("onAdShown Interstitial", "onAdClosed Interstitial", "onAdClicked Interstitial") +
                listOf("onAdShown Rewarded", "onAdRewarded Rewarded", "onAdClosed Rewarded", "onAdClicked Rewarded"),
            events.filterNot { it.startsWith("onAdLoaded") },
        )
    }

    @Test
    fun loadFailuresAreMapped() {
        start(mapOf(AdType.Banner to """{"facebook_key": "invalid"}""", AdType.Interstitial to """{"id": "no-key"}"""))
        assertEquals(setOf("onAdFailedToLoad Banner IncorrectAdunit", "onAdFailedToLoad Interstitial IncorrectAdunit"), events.toSet())
        assertEquals(
            listOf(LoadingError.ConnectionError, LoadingError.NoFill, LoadingError.NoFill, LoadingError.InternalError, LoadingError.InternalError),
            listOf(AdError.NETWORK_ERROR_CODE, AdError.NO_FILL_ERROR_CODE, AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE, AdError.SERVER_ERROR_CODE)
                .map { MetaNetwork.mapError(AdError(it, "")) } + MetaNetwork.mapError(null),
        )
    }
}
