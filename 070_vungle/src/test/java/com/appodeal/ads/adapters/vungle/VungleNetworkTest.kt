package com.appodeal.ads.adapters.vungle

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.appodeal.ads.AdType
import com.appodeal.ads.Appodeal
import com.appodeal.ads.AppodealCallbacks
import com.appodeal.ads.RestrictedData
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException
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
class VungleNetworkTest {
    private val events = mutableListOf<String>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private inline fun <reified T> recorder(): T = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, args ->
        events += (listOf(method.name) + args.orEmpty().map { "$it" }).joinToString(" ")
        null
    } as T

    /** Starts the SDK on one vungle ad unit per ad type and waits until each has answered. */
    private fun start(adUnits: Map<AdType, String>) {
        val ads = JSONObject()
        adUnits.forEach { (type, json) -> ads.put(type.key, JSONArray().put(JSONObject(json).put("network", "vungle"))) }
        val server = AdServer(JSONObject().put("/apps/test/config", JSONObject().put("body", JSONObject().put("ads", ads))).toString())
        Appodeal.setServerUrl(server.start(0))
        Appodeal.initialize(activity, "test", adUnits.keys, recorder<AppodealCallbacks>())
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
    fun vungleLoadsShowsAndClicksEachAdTypeThroughTheSdk() {
        val types = listOf(AdType.Banner, AdType.Mrec, AdType.Interstitial, AdType.Rewarded)
        start(types.associateWith { """{"app_id": "app", "placement_id": "${it.key}"}""" })
        for (type in types) {
            assertTrue(Appodeal.show(activity, type))
            shadowOf(Looper.getMainLooper()).idle()
            if (type.isFullscreen) Vungle.clickLastPlayed()
            else clickable(activity.findViewById<ViewGroup>(android.R.id.content)!!.let { it.getChildAt(it.childCount - 1) })!!.performClick()
        }
        assertEquals(types.map { "onAdLoaded $it" }.toSet(), events.take(types.size).toSet())
        assertEquals(
            listOf("Banner", "Mrec").flatMap { listOf("onAdShown $it", "onAdClicked $it") } +
                listOf("onAdShown Interstitial", "onAdClosed Interstitial", "onAdClicked Interstitial") +
                listOf("onAdShown Rewarded", "onAdRewarded Rewarded", "onAdClosed Rewarded", "onAdClicked Rewarded"),
            events.drop(types.size).filterNot { it.startsWith("onAdLoaded") },
        )
    }

    @Test
    fun adUnitWithoutPlacementFailsAndErrorsAreMapped() {
        start(mapOf(AdType.Interstitial to """{"app_id": "app"}"""))
        assertEquals(listOf("onAdFailedToLoad Interstitial IncorrectAdunit"), events)
        events.clear()
        val listener = VungleFullscreenAdListener(recorder<UnifiedInterstitialCallback>(), "p")
        listOf(20, 10, 13, 4).forEach { listener.onError("p", VungleException(it)) }
        listener.onError("other", VungleException(20))
        assertEquals(
            listOf("ConnectionError", "ShowFailed", "InternalError").map { "onAdLoadFailed $it" } + "onAdExpired",
            events.filterNot { it.startsWith("printError") },
        )
    }

    @Test
    fun consentFollowsTheRestrictedData() {
        val network = VungleNetwork(VungleNetwork.builder())
        network.updateConsent(object : RestrictedData {
            override val isUserAgeRestricted = true
            override val isUserInGdprScope = true
            override val isUserHasConsent = true
        })
        assertEquals(listOf(Vungle.Consent.OPTED_IN, null, true), listOf(Vungle.consent, Vungle.ccpaStatus, Vungle.coppa))
        network.updateConsent(object : RestrictedData {
            override val isUserAgeRestricted = false
            override val isUserInCcpaScope = true
        })
        assertEquals(listOf(Vungle.Consent.OPTED_IN, Vungle.Consent.OPTED_OUT, false), listOf(Vungle.consent, Vungle.ccpaStatus, Vungle.coppa))
    }
}
