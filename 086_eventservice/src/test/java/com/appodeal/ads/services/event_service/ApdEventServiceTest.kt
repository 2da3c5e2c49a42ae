package com.appodeal.ads.services.event_service

import android.app.Activity
import android.os.Looper
import com.appodeal.ads.Appodeal
import com.appodeal.ads.AppodealCallbacks
import com.appodeal.ads.Services
import local.adserver.AdServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ApdEventServiceTest {
    private val routes = """{
        "/apps/events/config": {"body": {"services": {"event_service": {"event_log_level": "debug",
            "event_report_url": "http://{server}/events", "event_report_size": 2, "event_report_interval": 60000}}}},
        "/events": {"body": {}}
    }"""

    @Test
    fun storesAndSendsTheSdkEventsThroughTheSdkStart() {
        val server = AdServer(routes)
        Appodeal.setServerUrl(server.start(0))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppodealCallbacks::class.java)) { _, _, _ -> null }
        try {
            Appodeal.initialize(activity, "events", emptySet(), callbacks as AppodealCallbacks)
            waitFor { Services.getStatus()["event_service"] == "initialized" }
            Appodeal.show(activity, com.appodeal.ads.AdType.Interstitial)
            // two events fill a batch: the service's start and the refused show
            waitFor { server.requests().any { it.path == "/events" && "initialized" in it.body && "refused" in it.body } }
        } finally {
            server.stop()
        }
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
