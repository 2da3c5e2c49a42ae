package com.appodeal.ads.adapters.admob

import android.app.Activity
import android.os.Looper
import com.appodeal.ads.AdType
import com.appodeal.ads.Appodeal
import com.appodeal.ads.AppodealCallbacks
import com.appodeal.ads.adapters.admob.unified.toLoadingError
import com.appodeal.ads.networking.LoadingError
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError.ErrorCode
import local.adserver.AdServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class AdmobNetworkTest {
    private val events = mutableListOf<String>()
    private val callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppodealCallbacks::class.java)) { _, method, args ->
        events += "${args[0]} ${method.name}" + if (method.name == "onAdFailedToLoad") " ${args[1]}" else ""
        null
    } as AppodealCallbacks
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private var server: AdServer? = null
    private val adTypes = AdType.values().filter { it != AdType.Video } // admob creates no video

    @After
    fun tearDown() {
        server?.stop()
    }

    /** Initialises the SDK with one ad unit per ad type and waits until each has answered. */
    private fun initialize(network: String, adUnit: (AdType) -> String) {
        val ads = JSONObject()
        adTypes.forEach { ads.put(it.key, JSONArray().put(JSONObject("{\"network\": \"$network\", \"admob_app_id\": \"app\", ${adUnit(it)}}"))) }
        server = AdServer(JSONObject().put("/apps/$network/config", JSONObject().put("body", JSONObject().put("ads", ads))).toString())
        Appodeal.setServerUrl(server!!.start(0))
        Appodeal.initialize(activity, network, adTypes.toSet(), callbacks)
        assertFalse("a show before a load is refused", Appodeal.show(activity, AdType.Interstitial))
        val deadline = System.currentTimeMillis() + 10_000
        while (events.size < adTypes.size && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun admobAndGamLoadAndShowEveryAdTypeThroughTheSdk() {
        for (network in listOf("admob", "gam")) {
            events.clear()
            initialize(network) { "\"admob_key\": \"unit-${it.key}\"" }
            for (adType in adTypes) {
                assertTrue(Appodeal.show(activity, adType))
                shadowOf(Looper.getMainLooper()).idle()
            }
            val expected = adTypes.flatMap { listOf("$it onAdLoaded", "$it onAdShown", "$it onAdRevenueReceived") } +
                listOf("Interstitial onAdClosed", "Rewarded onAdRewarded", "Rewarded onAdClosed")
            assertTrue("$network: $events", events.containsAll(expected))
        }
    }

    @Test
    fun loadErrorsReachTheAppMapped() {
        initialize("admob") { if (it == AdType.Banner) "\"admob_key\": \"invalid-unit\"" else "\"id\": \"no-key\"" }
        assertEquals(adTypes.map { "$it onAdFailedToLoad IncorrectAdunit" }.toSet(), events.toSet())
        assertEquals(
            listOf(LoadingError.ConnectionError, LoadingError.NoFill, LoadingError.Canceled, LoadingError.InternalError, null),
            listOf(ErrorCode.NETWORK_ERROR, ErrorCode.INTERNAL_ERROR, ErrorCode.CANCELLED, ErrorCode.REQUEST_ID_MISMATCH, ErrorCode.INVALID_AD_STRING)
                .map { LoadAdError(it, "").toLoadingError() },
        )
    }
}
