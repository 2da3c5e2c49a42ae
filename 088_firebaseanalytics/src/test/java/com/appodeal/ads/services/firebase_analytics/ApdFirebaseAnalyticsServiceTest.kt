package com.appodeal.ads.services.firebase_analytics

import android.app.Activity
import android.os.Looper
import com.appodeal.ads.Appodeal
import com.appodeal.ads.AppodealCallbacks
import com.appodeal.ads.Services
import com.google.firebase.analytics.FirebaseAnalytics
import local.adserver.AdServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ApdFirebaseAnalyticsServiceTest {
    private val routes = """{
        "/apps/datacore/config": {"body": {"services": {"datacore": {"url": "http://{server}/datacore/events"}}}},
        "/datacore/events": {"body": {"events": [{"name": "level_up", "parameters": {"level": 2, "paid": true}}]}}
    }"""

    @Test
    fun logsTheServersEventsToFirebaseThroughTheSdkStart() {
        val server = AdServer(routes)
        Appodeal.setServerUrl(server.start(0))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppodealCallbacks::class.java)) { _, _, _ -> null }
        try {
            Appodeal.initialize(activity, "datacore", emptySet(), callbacks as AppodealCallbacks)
            waitFor { "level_up level=2 paid=true" in FirebaseAnalytics.getInstance(activity).loggedEvents }
            assertTrue(Services.getStatus()["datacore"] == "initialized")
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
