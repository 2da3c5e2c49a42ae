package com.appodeal.ads.adapters.inmobi

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.appodeal.ads.AdType
import com.appodeal.ads.Appodeal
import com.appodeal.ads.AppodealCallbacks
import com.appodeal.ads.RestrictedData
import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiInterstitial
import local.adserver.AdServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class InmobiNetworkTest {
    private val events = mutableListOf<String>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppodealCallbacks::class.java)) { _, method, args ->
        events += (listOf(method.name) + args.map { if (it is ImpressionLevelData) "${it.revenue}" else "$it" }).joinToString(" ")
        null
    } as AppodealCallbacks

    /** Starts the SDK on one inmobi ad unit per ad type and waits until each has loaded or failed. */
    private fun start(adUnits: Map<AdType, String>) {
        val ads = JSONObject()
        adUnits.forEach { (type, json) -> ads.put(type.key, JSONArray().put(JSONObject(json).put("network", "inmobi"))) }
        val server = AdServer(JSONObject().put("/apps/test/config", JSONObject().put("body", JSONObject().put("ads", ads))).toString())
        Appodeal.setServerUrl(server.start(0))
        Appodeal.initialize(activity, "test", adUnits.keys, callbacks)
        val deadline = System.currentTimeMillis() + 10_000
        while (events.count { it.startsWith("onAdLoaded") || it.startsWith("onAdFailed") } < adUnits.size && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        server.stop()
    }

    private fun clickable(view: View): View? =
        if (view.hasOnClickListeners()) view else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { clickable(group.getChildAt(it)) } }

    @Test
    fun inmobiLoadsShowsAndClicksEachAdTypeThroughTheSdk() {
        val types = listOf(AdType.Banner, AdType.Interstitial, AdType.Rewarded)
        start(types.associateWith { """{"acc_id": "account", "placement_id": 1001}""" })
        assertEquals(types.flatMap { listOf("onAdRevenueReceived $it 0.0025", "onAdLoaded $it") }.toSet(), events.toSet())
        events.clear()
        for (type in types) {
            assertTrue(Appodeal.show(activity, type))
            shadowOf(Looper.getMainLooper()).idle()
            if (type.isFullscreen) InMobiInterstitial.clickLastShown()
            else clickable(activity.findViewById<ViewGroup>(android.R.id.content)!!.let { it.getChildAt(it.childCount - 1) })!!.performClick()
        }
        assertEquals(
            listOf("onAdShown Banner", "onAdClicked Banner", "onAdShown Interstitial", "onAdClosed Interstitial", "onAdClicked Interstitial",
                "onAdShown Rewarded", "onAdRewarded Rewarded", "onAdClosed Rewarded", "onAdClicked Rewarded"),
            events.filterNot { it.startsWith("onAdLoaded") || it.startsWith("onAdRevenueReceived") },
        )
    }

    @Test
    fun loadFailuresAndRevenueAreMapped() {
        start(mapOf(AdType.Banner to """{"acc_id": "account", "placement_id": 0}""", AdType.Interstitial to """{"acc_id": "account"}"""))
        assertEquals(setOf("onAdFailedToLoad Banner NoFill", "onAdFailedToLoad Interstitial IncorrectAdunit"), events.toSet())
        val data = InMobiImpressionUtils.toImpressionLevelData(AdMetaInfo(0.5, JSONObject().put("adSourceName", "source")))
        assertEquals(listOf(500.0, 0.5, "source", false), listOf(data.ecpm, data.revenue, data.demandSource, data.isFinalIld()))
        assertNull(InMobiImpressionUtils.toImpressionLevelData(null))
    }

    @Test
    fun consentTellsGdprScopeAndConsent() {
        val network = InmobiNetwork(InmobiNetwork.builder())
        val consent = network.consentOf(object : RestrictedData {
            override val isUserAgeRestricted = false
            override val isUserInGdprScope = true
            override val isUserHasConsent = true
        })
        assertEquals(listOf("1", true), listOf(consent.get("gdpr"), consent.get("gdpr_consent_available")))
    }
}
