package com.appodeal.ads.services.crash_hunter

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
class ApdCrashHunterServiceTest {
    private val routes = """{
        "/apps/crash/config": {"body": {"services": {"crash_hunter": {"crash_log_level": "all"}}}},
        "/v2/crash/android/${Appodeal.getVersion()}": {"body": {}}
    }"""

    @Test
    fun sendsTheCrashStoredBeforeAtTheNextStart() {
        val server = AdServer(routes)
        Appodeal.setServerUrl(server.start(0))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppodealCallbacks::class.java)) { _, _, _ -> null }
        try {
            Appodeal.initialize(activity, "crash", emptySet(), callbacks as AppodealCallbacks)
            waitFor { Services.getStatus()["crash_hunter"] == "initialized" }
            thread { throw IllegalStateException("crash for the test") }.join()

            Appodeal.initialize(activity, "crash", emptySet(), callbacks)
            waitFor { server.requests().any { it.path.startsWith("/v2/crash/") && "crash for the test" in it.body } }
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
