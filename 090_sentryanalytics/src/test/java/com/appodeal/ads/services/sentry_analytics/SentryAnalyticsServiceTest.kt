package com.appodeal.ads.services.sentry_analytics

import android.app.Activity
import android.os.Looper
import com.appodeal.ads.Appodeal
import com.appodeal.ads.AppodealCallbacks
import com.appodeal.ads.Services
import io.sentry.Sentry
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
class SentryAnalyticsServiceTest {
    private val routes = """{
        "/apps/no-dsn/config": {"body": {"services": {"sentry_analytics": {"sentry_environment": "test"}}}},
        "/apps/sentry/config": {"body": {"services": {"sentry_analytics": {"sentry_dsn": "http://key@{server}/1",
            "sentry_environment": "test", "mds_tracking": true, "mds_report_url": "http://{server}/mds"}}}},
        "/api/1/envelope/": {"body": {}},
        "/mds": {"body": {}}
    }"""

    @Test
    fun capturesEventsThroughTheSdkStartAndRefusesAnEmptyDsn() {
        val server = AdServer(routes)
        Appodeal.setServerUrl(server.start(0))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppodealCallbacks::class.java)) { _, _, _ -> null }
        try {
            Appodeal.initialize(activity, "no-dsn", emptySet(), callbacks as AppodealCallbacks)
            waitFor { Services.getStatus()["sentry_analytics"]?.startsWith("failed") == true }
            assertEquals("failed: NoDsnProvided", Services.getStatus()["sentry_analytics"])

            Appodeal.initialize(activity, "sentry", emptySet(), callbacks)
            waitFor { Services.getStatus()["sentry_analytics"] == "initialized" }
            Sentry.captureException(IllegalStateException("event for the test"))
            Sentry.flush(5000)
            waitFor { server.requests().any { it.path == "/api/1/envelope/" } }
            // the MDS store keeps the event, sent at the next start
            Appodeal.initialize(activity, "sentry", emptySet(), callbacks)
            waitFor { server.requests().any { it.path == "/mds" && "event for the test" in it.body } }
        } finally {
            Sentry.close()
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
