package com.appodeal.ads.adapters.a4g

import android.app.Activity
import android.os.Looper
import com.appodeal.ads.AdType
import com.appodeal.ads.Appodeal
import com.appodeal.ads.AppodealCallbacks
import local.adserver.AdServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class A4GNetworkTest {
    @Test
    fun a4gLoadsAndShowsARewardedAdThroughTheSdk() {
        val events = mutableListOf<String>()
        val callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppodealCallbacks::class.java)) { _, method, _ ->
            events += method.name
            null
        } as AppodealCallbacks
        val server = AdServer("""{"/apps/key/config": {"body": {"ads": {"rewarded": [
            {"network": "a4g", "admob_app_id": "app", "admob_key": "unit"}]}}}}""")
        Appodeal.setServerUrl(server.start(0))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Appodeal.initialize(activity, "key", setOf(AdType.Rewarded), callbacks)
        val deadline = System.currentTimeMillis() + 10_000
        while (events.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        server.stop()
        assertTrue(Appodeal.show(activity, AdType.Rewarded))
        assertEquals(listOf("onAdLoaded", "onAdShown", "onAdRevenueReceived", "onAdRewarded", "onAdClosed"), events)
        assertEquals("8", Appodeal.getNetworks().single { it.name == "a4g" }.let { A4GNetwork.builder().adapterVersion })
    }
}
