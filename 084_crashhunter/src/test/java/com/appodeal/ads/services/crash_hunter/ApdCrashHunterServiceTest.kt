package com.appodeal.ads.services.crash_hunter

import com.appodeal.ads.Appodeal
import com.appodeal.ads.Services
import com.appodeal.ads.testing.SdkTestHarness
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ApdCrashHunterServiceTest {
    private val routes = """{
        "/apps/crash/config": {"body": {"services": {"crash_hunter": {"crash_log_level": "all"}}}},
        "/v2/crash/android/${Appodeal.getVersion()}": {"body": {}}
    }"""

    @Test
    fun sendsTheCrashStoredBeforeAtTheNextStart() {
        val sdk = SdkTestHarness()
        val server = sdk.serve(routes)
        try {
            sdk.initialize("crash")
            sdk.waitFor { Services.getStatus()["crash_hunter"] == "initialized" }
            thread { throw IllegalStateException("crash for the test") }.join()

            sdk.initialize("crash")
            sdk.waitFor { server.requests().any { it.path.startsWith("/v2/crash/") && "crash for the test" in it.body } }
        } finally {
            server.stop()
        }
    }
}
