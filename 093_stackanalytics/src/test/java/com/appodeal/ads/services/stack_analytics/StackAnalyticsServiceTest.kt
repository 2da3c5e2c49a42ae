package com.appodeal.ads.services.stack_analytics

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
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class StackAnalyticsServiceTest {
    private val routes = """{
        "/apps/stack/config": {"body": {"services": {"stack_analytics": {"crash_log_level": "all",
            "event_report_url": "http://{server}/stats/events", "event_report_size": 1, "event_report_interval": 1000}}}},
        "/v2/crash/android/${Appodeal.getVersion()}": {"body": {}},
        "/stats/events": {"body": {}}
    }"""

    @Test
    fun reportsCrashesAndSdkEventsThroughTheSdkStart() {
        val server = AdServer(routes)
        Appodeal.setServerUrl(server.start(0))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppodealCallbacks::class.java)) { _, _, _ -> null }
        try {
            Appodeal.initialize(activity, "stack", emptySet(), callbacks as AppodealCallbacks)
            waitFor { Services.getStatus()["stack_analytics"] == "initialized" }
            thread { throw IllegalStateException("crash for the test") }.join()
            waitFor { server.requests().any { it.path.startsWith("/v2/crash/") && "crash for the test" in it.body } }
            waitFor { server.requests().any { it.path == "/stats/events" && "stack_analytics" in it.body } }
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
