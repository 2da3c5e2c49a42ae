/*
 * Runs the SDK against served routes whose config sets the event service's report size to 2. It
 * waits for the service to initialise, then calls show for an interstitial, which the test expects
 * to be refused. The test passes once one request to /events carries both the start and the
 * refusal.
 */
package com.appodeal.ads.services.event_service

import com.appodeal.ads.Appodeal
import com.appodeal.ads.Services
import com.appodeal.ads.testing.SdkTestHarness
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApdEventServiceTest {
    private val routes = """{
        "/apps/events/config": {"body": {"services": {"event_service": {"event_log_level": "debug",
            "event_report_url": "http://{server}/events", "event_report_size": 2, "event_report_interval": 60000}}}},
        "/events": {"body": {}}
    }"""

    @Test
    fun storesAndSendsTheSdkEventsThroughTheSdkStart() {
        val sdk = SdkTestHarness()
        val server = sdk.serve(routes)
        try {
            sdk.initialize("events")
            sdk.waitFor { Services.getStatus()["event_service"] == "initialized" }
            Appodeal.show(sdk.activity, com.appodeal.ads.AdType.Interstitial)
            // two events fill a batch: the service's start and the refused show
            sdk.waitFor { server.requests().any { it.path == "/events" && "initialized" in it.body && "refused" in it.body } }
        } finally {
            // Stopped even when a wait fails, so the next test starts without this server running.
            server.stop()
        }
    }
}
