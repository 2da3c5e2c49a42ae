package com.appodeal.ads.adapters.iab

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import com.appodeal.ads.AdType
import com.appodeal.ads.Appodeal
import com.appodeal.ads.AppodealCallbacks
import com.appodeal.ads.adapters.iab.utils.IabUtils
import com.appodeal.ads.adapters.iab.vast.unified.VastAdParams
import com.appodeal.ads.adapters.iab.vast.unified.VastInterstitialPresenter
import com.appodeal.ads.nativead.NativeAdView
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.explorestack.iab.IabError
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

private const val MARKUP = "<div><a href='https://advertiser.example/landing'>Ad</a></div>"
private const val VAST = "<VAST version='3.0'><Ad><InLine><Creatives><Creative><Linear><VideoClicks>" +
    "<ClickThrough><![CDATA[https://advertiser.example/landing]]></ClickThrough></VideoClicks></Linear></Creative></Creatives></InLine></Ad></VAST>"

@RunWith(RobolectricTestRunner::class)
class IabNetworksTest {
    private val events = mutableListOf<String>()
    private val callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppodealCallbacks::class.java)) { _, method, args ->
        events += "${args[0]} ${method.name}" + if (method.name == "onAdFailedToLoad") " ${args[1]}" else ""
        null
    } as AppodealCallbacks
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val servers = mutableListOf<AdServer>()

    @After
    fun tearDown() = servers.forEach(AdServer::stop)

    private fun serve(routes: JSONObject) = AdServer(routes.toString()).also(servers::add).start(0)

    /** Initialises the SDK with the given ad unit per ad type and waits until each has answered. */
    private fun initialize(adUnits: Map<AdType, String>) {
        val ads = JSONObject()
        adUnits.forEach { (adType, adUnit) -> ads.put(adType.key, JSONArray().put(JSONObject(adUnit))) }
        Appodeal.setServerUrl(serve(JSONObject().put("/apps/test/config", JSONObject().put("body", JSONObject().put("ads", ads)))))
        Appodeal.initialize(activity, "test", adUnits.keys, callbacks)
        idle { events.size >= adUnits.size }
    }

    private fun idle(condition: () -> Boolean = { false }) {
        val deadline = System.currentTimeMillis() + if (condition()) 0 else 5_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (!condition() && System.currentTimeMillis() < deadline)
    }

    private fun showAll(vararg adTypes: AdType) = adTypes.forEach {
        Appodeal.show(activity, it)
        idle { events.any { e -> e == "$it onAdClosed" || e == "$it onAdShown" } }
    }

    @Test
    fun vastLoadsAndShowsInterstitialAndRewarded() {
        initialize(listOf(AdType.Interstitial, AdType.Rewarded).associateWith { JSONObject().put("network", "vast").put("vast", VAST).toString() })
        showAll(AdType.Interstitial, AdType.Rewarded)
        assertEquals(
            listOf("onAdLoaded", "onAdShown", "onAdClicked", "onAdClosed").map { "Interstitial $it" } +
                listOf("onAdLoaded", "onAdShown", "onAdClicked", "onAdRewarded", "onAdClosed").map { "Rewarded $it" },
            events.distinct().sortedBy { it.startsWith("Rewarded") },
        )
    }

    @Test
    fun mraidLoadsAndShowsViewAndFullscreenAds() {
        val adUnit = JSONObject().put("network", "mraid").put("markup", MARKUP).toString()
        initialize(listOf(AdType.Banner, AdType.Mrec, AdType.Interstitial, AdType.Rewarded).associateWith { adUnit })
        showAll(AdType.Banner, AdType.Mrec, AdType.Interstitial, AdType.Rewarded)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        content.getChildAt(content.childCount - 1).performClick()
        assertEquals(
            listOf("Banner onAdLoaded", "Banner onAdShown", "Mrec onAdLoaded", "Mrec onAdShown", "Mrec onAdClicked") +
                listOf("onAdLoaded", "onAdShown", "onAdClicked", "onAdClosed").map { "Interstitial $it" } +
                listOf("onAdLoaded", "onAdShown", "onAdClicked", "onAdRewarded", "onAdClosed").map { "Rewarded $it" },
            events.distinct().sortedBy { AdType.valueOf(it.substringBefore(' ')).ordinal },
        )
    }

    @Test
    fun ownNativeLoadsShowsAndReportsItsClick() {
        initialize(mapOf(AdType.Native to """{"network": "own-native", "title": "Title", "description": "Text", "click_url": "https://advertiser.example/landing"}"""))
        showAll(AdType.Native)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        (content.getChildAt(content.childCount - 1) as NativeAdView).callToActionView!!.performClick()
        assertEquals(listOf("Native onAdLoaded", "Native onAdShown", "Native onAdClicked"), events.distinct())
    }

    @Test
    fun adUnitsWithoutTheirMarkupFailAsIncorrectAdunit() {
        initialize(mapOf(AdType.Interstitial to "vast", AdType.Banner to "mraid", AdType.Native to "own-native").mapValues { """{"network": "${it.value}", "title": "T", "description": "D"}""" })
        assertEquals(listOf(AdType.Banner, AdType.Interstitial, AdType.Native).map { "$it onAdFailedToLoad IncorrectAdunit" }, events.sorted())
    }

    @Test
    fun markupComesFromTheUrlWhenTheAdUnitHasNone() {
        val creatives = serve(JSONObject("""{"/mraid": {"body": "$MARKUP"}, "/vast": {"status": 204}}"""))
        initialize(mapOf(
            AdType.Interstitial to JSONObject().put("network", "mraid").put("url", "$creatives/mraid").toString(),
            AdType.Rewarded to JSONObject().put("network", "vast").put("url", "$creatives/vast").toString(),
        ))
        assertEquals(listOf("Interstitial onAdLoaded", "Rewarded onAdFailedToLoad NoFill"), events.sorted())
    }

    @Test
    fun aBannerTooLargeIsScaledDownToHeight50OrFails() {
        // The screen is 320 dp wide: 400x100 fits as 200x50, 728x90 does not (404x50).
        for ((width, expected) in listOf(400 to "Banner onAdLoaded", 728 to "Banner onAdFailedToLoad IncorrectAdunit")) {
            events.clear()
            initialize(mapOf(AdType.Banner to JSONObject().put("network", "mraid").put("markup", MARKUP).put("width", width).put("height", 100).toString()))
            assertEquals(listOf(expected), events)
        }
    }

    @Test
    fun iabErrorCodesMapToLoadingErrors() {
        val errors = mutableListOf<LoadingError?>()
        val callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UnifiedInterstitialCallback::class.java)) { _, method, args ->
            if (method.name == "onAdLoadFailed") errors += args[0] as LoadingError?
            null
        } as UnifiedInterstitialCallback
        val listener = VastInterstitialPresenter(callback, VastAdParams(null, "", "", "", 0, 0, true))
        (0..7).forEach { listener.onVastLoadFailed(com.explorestack.iab.vast.VastRequest(), IabError(it)) }
        assertEquals(
            listOf(LoadingError.InternalError, LoadingError.ConnectionError, LoadingError.IncorrectAdunit, LoadingError.IncorrectCreative,
                LoadingError.NoFill, LoadingError.TimeoutError, LoadingError.InternalError, LoadingError.NoFill),
            errors,
        )
        assertEquals(errors, (0..7).map { IabUtils.mapError(IabError(it)) })
    }
}
