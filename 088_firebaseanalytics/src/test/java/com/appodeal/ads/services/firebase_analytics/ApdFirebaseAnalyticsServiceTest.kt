/*
 * Serves a datacore config pointing at a route that returns one level_up event with a level and a
 * paid parameter, and starts the SDK with it. The test waits until that event, parameters
 * included, appears among the events logged to FirebaseAnalytics. Only then is the datacore status
 * checked, so by that point it must read initialized.
 */
package com.appodeal.ads.services.firebase_analytics

import com.appodeal.ads.Services
import com.appodeal.ads.testing.SdkTestHarness
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApdFirebaseAnalyticsServiceTest {
    private val routes = """{
        "/apps/datacore/config": {"body": {"services": {"datacore": {"url": "http://{server}/datacore/events"}}}},
        "/datacore/events": {"body": {"events": [{"name": "level_up", "parameters": {"level": 2, "paid": true}}]}}
    }"""

    @Test
    fun logsTheServersEventsToFirebaseThroughTheSdkStart() {
        val sdk = SdkTestHarness()
        val server = sdk.serve(routes)
        try {
            sdk.initialize("datacore")
            sdk.waitFor { "level_up level=2 paid=true" in FirebaseAnalytics.getInstance(sdk.activity).loggedEvents }
            assertTrue(Services.getStatus()["datacore"] == "initialized")
        } finally {
            server.stop()
        }
    }
}
