/*
 * Starts the SDK twice with different Sentry configs. The first has no sentry_dsn, and the service
 * must fail with NoDsnProvided. The second has a DSN and MDS reporting aimed at the served routes.
 * A captured exception must reach the envelope route, and a further start must send it to the MDS
 * route.
 */
package com.appodeal.ads.services.sentry_analytics

import com.appodeal.ads.Services
import com.appodeal.ads.testing.SdkTestHarness
import io.sentry.Sentry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
        val sdk = SdkTestHarness()
        val server = sdk.serve(routes)
        try {
            sdk.initialize("no-dsn")
            // Waiting on the prefix first makes a different failure reason show up as a mismatch
            // below rather than a timeout.
            sdk.waitFor { Services.getStatus()["sentry_analytics"]?.startsWith("failed") == true }
            assertEquals("failed: NoDsnProvided", Services.getStatus()["sentry_analytics"])

            sdk.initialize("sentry")
            sdk.waitFor { Services.getStatus()["sentry_analytics"] == "initialized" }
            Sentry.captureException(IllegalStateException("event for the test"))
            // Blocks for up to 5000 ms while Sentry hands the event on.
            Sentry.flush(5000)
            sdk.waitFor { server.requests().any { it.path == "/api/1/envelope/" } }
            // the MDS store keeps the event, sent at the next start
            sdk.initialize("sentry")
            sdk.waitFor { server.requests().any { it.path == "/mds" && "event for the test" in it.body } }
        } finally {
            Sentry.close()
            server.stop()
        }
    }
}
