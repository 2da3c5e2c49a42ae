package com.appodeal.ads.adapters.applovin_max

import android.app.Activity
import android.os.Looper
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxErrorCode
import com.appodeal.ads.AdType
import com.appodeal.ads.Appodeal
import com.appodeal.ads.AppodealCallbacks
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.revenue.RevenuePrecision
import local.adserver.AdServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class AppLovinMaxNetworkTest {
    private val events = mutableListOf<String>()
    private val callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppodealCallbacks::class.java)) { _, method, args ->
        events += method.name + if (method.name == "onAdFailedToLoad" || method.name == "onAdRevenueReceived") " ${args[1]}" else ""
        null
    } as AppodealCallbacks
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private var server: AdServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    private fun loadRewarded(adUnit: String) {
        val ads = JSONObject().put("rewarded", JSONArray().put(JSONObject("{\"network\": \"applovin_max\", $adUnit}")))
        server = AdServer(JSONObject().put("/apps/max/config", JSONObject().put("body", JSONObject().put("ads", ads))).toString())
        Appodeal.setServerUrl(server!!.start(0))
        Appodeal.initialize(activity, "max", setOf(AdType.Rewarded), callbacks)
        waitFor { events.isNotEmpty() }
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (!condition() && System.currentTimeMillis() < deadline)
    }

    @Test
    fun aRewardedAdWithAnAmazonBidLoadsAndShowsThroughTheSdk() {
        loadRewarded("\"applovin_key\": \"key\", \"ad_unit_id\": \"unit\", \"amazon_slots\": [{\"uuid\": \"slot\", \"type\": \"video\"}]")
        Appodeal.show(activity, AdType.Rewarded)
        waitFor { "onAdClosed" in events }
        // Then the SDK loads the next ad.
        assertEquals(
            listOf(
                "onAdLoaded", "onAdShown",
                "onAdRevenueReceived ImpressionLevelData(id=null, ecpm=2.5, revenue=0.0025, currency=USD, precision=Exact, demandSource=AppLovin, isRevenueFromNetwork=true)",
                "onAdRewarded", "onAdClicked", "onAdClosed",
            ),
            events.take(6),
        )
    }

    @Test
    fun maxErrorsAndPrecisionsMapToTheSdks() {
        loadRewarded("\"applovin_key\": \"key\", \"ad_unit_id\": \"invalid-unit\"")
        assertEquals(listOf("onAdFailedToLoad IncorrectAdunit"), events)
        assertEquals(
            listOf(LoadingError.NoFill, LoadingError.TimeoutError, LoadingError.InternalError),
            listOf(MaxErrorCode.NO_FILL, MaxErrorCode.NETWORK_TIMEOUT, MaxErrorCode.FULLSCREEN_AD_NOT_READY).map { MaxError(it, "").toLoadingError() },
        )
        assertEquals(
            listOf(RevenuePrecision.PublisherDefined, RevenuePrecision.Estimated, RevenuePrecision.Undefined),
            listOf("publisher_defined", "estimated", null).map { it.toRevenuePrecision() },
        )
    }
}
