package com.appodeal.ads.adapters.yandex

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.appodeal.ads.AdType
import com.appodeal.ads.Appodeal
import com.appodeal.ads.AppodealCallbacks
import com.appodeal.ads.RestrictedData
import com.appodeal.ads.networking.LoadingError
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.MobileAds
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
class YandexNetworkTest {
    private val events = mutableListOf<String>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppodealCallbacks::class.java)) { _, method, args ->
        events += (listOf(method.name) + args.map { "$it" }).joinToString(" ")
        null
    } as AppodealCallbacks

    /** Starts the SDK on one yandex ad unit per ad type and waits until each has answered. */
    private fun start(adUnits: Map<AdType, String>) {
        val ads = JSONObject()
        adUnits.forEach { (type, json) -> ads.put(type.key, JSONArray().put(JSONObject(json).put("network", "yandex").put("metrica_id", "metrica"))) }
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
    fun yandexLoadsShowsAndClicksEachAdTypeThroughTheSdk() {
        val types = listOf(AdType.Banner, AdType.Mrec, AdType.Interstitial, AdType.Rewarded, AdType.Native)
        start(types.associateWith { """{"block_id": "R-M-${it.key}", "width": 320, "height": 50}""" })
        assertEquals(types.map { "onAdLoaded $it" }.toSet(), events.toSet())
        events.clear()
        for (type in types) {
            assertTrue(Appodeal.show(activity, type))
            shadowOf(Looper.getMainLooper()).idle()
            if (type.isFullscreen) MobileAds.clickLastShown()
            else clickable(activity.findViewById<ViewGroup>(android.R.id.content)!!.let { it.getChildAt(it.childCount - 1) })!!.performClick()
        }
        assertEquals(
            listOf("Banner", "Mrec").flatMap { listOf("onAdShown $it", "onAdClicked $it") } +
                listOf("onAdShown Interstitial", "onAdClosed Interstitial", "onAdClicked Interstitial") +
                listOf("onAdShown Rewarded", "onAdRewarded Rewarded", "onAdClosed Rewarded", "onAdClicked Rewarded") +
                listOf("onAdShown Native", "onAdClicked Native"),
            events.filterNot { it.startsWith("onAdLoaded") },
        )
    }

    @Test
    fun loadFailuresAndConsentAreMapped() {
        start(mapOf(AdType.Banner to """{"block_id": "R-M-1", "width": 300, "height": 250}""",
            AdType.Interstitial to """{"block_id": "invalid"}""", AdType.Rewarded to """{"id": "no-key"}"""))
        assertEquals(listOf(AdType.Banner, AdType.Interstitial, AdType.Rewarded).map { "onAdFailedToLoad $it IncorrectAdunit" }.toSet(), events.toSet())
        assertEquals(
            listOf(LoadingError.InternalError, LoadingError.ConnectionError, LoadingError.NoFill, null),
            listOf(1, 3, 4, 9).map { YandexNetwork.mapError(AdRequestError(it, "")) },
        )
        val network = YandexNetwork(YandexNetwork.builder())
        network.updateConsent(object : RestrictedData {
            override val isUserAgeRestricted = false
            override val isUserInGdprScope = true
            override val isUserHasConsent = true
        })
        assertEquals(true, MobileAds.userConsent)
    }
}
