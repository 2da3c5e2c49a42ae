/*
 * Starts the SDK with crash_log_level "all" and served crash and stats routes, then crashes a
 * background thread. The test waits for that crash's message to reach a /v2/crash/ path, then for
 * a stats events request that mentions stack_analytics.
 */
package com.appodeal.ads.services.stack_analytics

import com.appodeal.ads.Appodeal
import com.appodeal.ads.Services
import com.appodeal.ads.testing.SdkTestHarness
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
        val sdk = SdkTestHarness()
        val server = sdk.serve(routes)
        try {
            sdk.initialize("stack")
            sdk.waitFor { Services.getStatus()["stack_analytics"] == "initialized" }
            // The exception escapes the thread and reaches the default uncaught-exception handler.
            // join returns only once that handler has run.
            thread { throw IllegalStateException("crash for the test") }.join()
            sdk.waitFor { server.requests().any { it.path.startsWith("/v2/crash/") && "crash for the test" in it.body } }
            sdk.waitFor { server.requests().any { it.path == "/stats/events" && "stack_analytics" in it.body } }
        } finally {
            server.stop()
        }
    }
}
