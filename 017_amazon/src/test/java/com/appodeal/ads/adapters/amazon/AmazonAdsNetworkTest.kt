package com.appodeal.ads.adapters.amazon

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.appodeal.ads.AdType
import com.appodeal.ads.Appodeal
import com.appodeal.ads.AppodealCallbacks
import com.amazon.device.ads.AdError
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.AdUnit
import com.appodeal.ads.RestrictedData
import com.appodeal.ads.context.ContextHolder
import com.appodeal.ads.networking.LoadingError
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
class AmazonAdsNetworkTest {
    private val events = mutableListOf<String>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Starts the SDK on one amazon_ads ad unit per ad type and waits until each has answered. */
    private fun start(adUnits: Map<AdType, String>) {
        events.clear()
        val ads = JSONObject()
        adUnits.forEach { (type, json) -> ads.put(type.key, JSONArray().put(JSONObject(json).put("network", "amazon_ads"))) }
        val server = AdServer(JSONObject().put("/apps/test/config", JSONObject().put("body", JSONObject().put("ads", ads))).toString())
        Appodeal.setServerUrl(server.start(0))
        val callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppodealCallbacks::class.java)) { _, method, args ->
            events += (listOf(method.name) + args.orEmpty().map { "$it" }).joinToString(" ")
            null
        } as AppodealCallbacks
        Appodeal.initialize(activity, "test", adUnits.keys, callbacks)
        idle { events.size >= adUnits.size }
        server.stop()
    }

    private fun idle(millis: Long = 10_000, condition: () -> Boolean = { false }) {
        val deadline = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (!condition() && System.currentTimeMillis() < deadline)
    }

    /** Shows each loaded ad type and clicks it: a view ad where its view takes clicks, a full-screen one through its stand-in. */
    private fun showAndClick(types: List<AdType>, clickFullscreen: () -> Unit) {
        for (type in types) {
            assertTrue("$type: $events", Appodeal.show(activity, type))
            // A full-screen stand-in plays the ad to its end at once: its click comes right after.
            if (type.isFullscreen) clickFullscreen() else {
                val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
                clickable(content.getChildAt(content.childCount - 1))?.performClick()
            }
            idle(100)
        }
    }

    private fun clickable(view: View): View? =
        if (view.hasOnClickListeners()) view else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { clickable(group.getChildAt(it)) } }

    @Test
    fun bannerMrecAndInterstitialLoadAndShowThroughTheSdk() {
        val types = listOf(AdType.Banner, AdType.Mrec, AdType.Interstitial)
        start(types.associateWith { """{"amazon_key": "key"}""" })
        showAndClick(types) {}
        // The SDK's listener reports no click.
        val expected = types.map { "onAdLoaded $it" } + types.map { "onAdShown $it" } + "onAdClosed Interstitial"
        assertEquals(expected, events.take(expected.size))
    }

    @Test
    fun aMissingKeyIsAnIncorrectAdUnitAndAnUnknownOneNoFill() {
        start(mapOf(AdType.Banner to "{}", AdType.Mrec to """{"amazon_key": "invalid"}"""))
        assertEquals(setOf("onAdFailedToLoad Banner IncorrectAdunit", "onAdFailedToLoad Mrec NoFill"), events.toSet())
    }

    @Test
    fun sdkErrorCodesMapToLoadingErrors() {
        val codes = listOf(AdError.ErrorCode.NO_FILL, AdError.ErrorCode.NETWORK_TIMEOUT, AdError.ErrorCode.INTERNAL_ERROR, AdError.ErrorCode.NETWORK_ERROR)
        val errors = codes.map { AmazonAdsNetwork.mapError(AdError(it, "")) } + AmazonAdsNetwork.mapError(null)
        assertEquals(listOf(LoadingError.NoFill, LoadingError.TimeoutError, LoadingError.InternalError, null, null), errors)
    }

    @Test
    fun theUsPrivacyStringGoesOutOnlyForAUserInCcpaScope() {
        fun usPrivacy(inScope: Boolean): String? {
            val mediationParams = object : AdNetworkMediationParams {
                override val restrictedData = object : RestrictedData {
                    override val isUserAgeRestricted = false
                    override val isUserInCcpaScope = inScope
                    override val USPrivacyString = "1YNN"
                }
                override val isTestMode = false
            }
            val adUnit = object : AdUnit {
                override fun getJsonData() = JSONObject()
                override fun isMuted(): Boolean? = null
                override fun getMediatorName(): String? = null
            }
            val params = AmazonAdsNetwork(AmazonAdsNetwork.builder()).getAdUnitParams(ContextHolder.instance, adUnit, mediationParams)
            return params.targetingOptions.getAdvancedOption("pj")
        }
        assertEquals(listOf("""{"us_privacy":"1YNN"}""", null), listOf(usPrivacy(true), usPrivacy(false)))
    }
}
