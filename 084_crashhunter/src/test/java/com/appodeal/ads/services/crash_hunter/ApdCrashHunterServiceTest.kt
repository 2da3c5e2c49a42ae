/*
 * Checks the crash reporter across SDK starts. The first test enables crash logging, crashes a
 * background thread, restarts the SDK, and waits for a report carrying that message at the
 * version's crash path. The second enables native crash reporting where the native library is
 * missing, and expects the status still to read "initialized".
 */
package com.appodeal.ads.services.crash_hunter

import com.appodeal.ads.Appodeal
import com.appodeal.ads.Services
import com.appodeal.ads.testing.SdkTestHarness
import org.junit.Assert.assertEquals
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
// the crash test waits for "initialized", so it runs before the other case leaves that status behind
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class ApdCrashHunterServiceTest {
    /**
     * The crash path includes the SDK version, so it matches the address the report is sent to.
     */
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
            // join waits until the thread has died of its uncaught exception, so the crash is
            // recorded before the restart.
            thread { throw IllegalStateException("crash for the test") }.join()

            sdk.initialize("crash")
            // The test passes only when a crash request's body contains the thrown message.
            sdk.waitFor { server.requests().any { it.path.startsWith("/v2/crash/") && "crash for the test" in it.body } }
        } finally {
            server.stop()
        }
    }

    @Test
    fun startsWhenTheNativeLibraryIsMissing() {
        val sdk = SdkTestHarness()
        val server = sdk.serve("""{"/apps/native/config": {"body": {"services": {"crash_hunter":
            {"crash_log_level": "all", "crash_report_native": true}}}}}""")
        try {
            sdk.initialize("native")
            sdk.waitFor { server.requests().any { it.path == "/apps/native/config" } }
            // Idling after the config arrives gives the service time to start, so the status check
            // is not read too early.
            sdk.idle(1000)
            assertEquals("initialized", Services.getStatus()["crash_hunter"])
        } finally {
            server.stop()
        }
    }
}
