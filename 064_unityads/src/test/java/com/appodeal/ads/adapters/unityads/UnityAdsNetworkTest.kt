package com.appodeal.ads.adapters.unityads

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.appodeal.ads.AdType
import com.appodeal.ads.Appodeal
import com.appodeal.ads.AppodealCallbacks
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.unity3d.ads.UnityAds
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
class UnityAdsNetworkTest {
    private val events = mutableListOf<String>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private inline fun <reified T> recorder(): T = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, args ->
        events += (listOf(method.name) + args.orEmpty().map { "$it" }).joinToString(" ")
        null
    } as T

    /** Starts the SDK on one unity_ads ad unit per ad type and waits until each has answered. */
    private fun start(adUnits: Map<AdType, String>) {
        val ads = JSONObject()
        adUnits.forEach { (type, json) -> ads.put(type.key, JSONArray().put(JSONObject(json).put("network", "unity_ads"))) }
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
    fun unityAdsLoadsShowsAndClicksEachAdTypeThroughTheSdk() {
        val types = listOf(AdType.Banner, AdType.Interstitial, AdType.Rewarded)
        // An empty zone: the rewarded ad falls back to its default placement.
        start(mapOf(AdType.Banner to """{"app_id": "game", "zone_id": "banner"}""",
            AdType.Interstitial to """{"app_id": "game", "zone_id": "video"}""", AdType.Rewarded to """{"app_id": "game", "zone_id": ""}"""))
        assertEquals(types.map { "onAdLoaded $it" }.toSet(), events.toSet())
        events.clear()
        for (type in types) {
            assertTrue(Appodeal.show(activity, type))
            shadowOf(Looper.getMainLooper()).idle()
            if (type.isFullscreen) UnityAds.clickLastShown()
            else clickable(activity.findViewById<ViewGroup>(android.R.id.content)!!.let { it.getChildAt(it.childCount - 1) })!!.performClick()
        }
        assertEquals(
            listOf("onAdShown Banner", "onAdClicked Banner", "onAdShown Interstitial", "onAdClosed Interstitial", "onAdClicked Interstitial",
                "onAdShown Rewarded", "onAdRewarded Rewarded", "onAdClosed Rewarded", "onAdClicked Rewarded"),
            events.filterNot { it.startsWith("onAdLoaded") },
        )
    }

    @Test
    fun loadFailuresAreMapped() {
        start(mapOf(AdType.Banner to """{"app_id": "game", "zone_id": "invalid"}""", AdType.Interstitial to """{"app_id": "game"}"""))
        assertEquals(setOf("onAdFailedToLoad Banner NoFill", "onAdFailedToLoad Interstitial IncorrectAdunit"), events.toSet())
        events.clear()
        val listener = UnityAdsLoadListener(recorder<UnifiedRewardedCallback>())
        listOf(UnityAds.UnityAdsLoadError.INITIALIZE_FAILED, UnityAds.UnityAdsLoadError.TIMEOUT, UnityAds.UnityAdsLoadError.NO_FILL, null)
            .forEach { listener.onUnityAdsFailedToLoad("p", it, "m") }
        assertEquals(
            listOf("RequestVerificationFailed", "TimeoutError", "NoFill", "null").map { "onAdLoadFailed $it" },
            events.filterNot { it.startsWith("printError") },
        )
    }
}
