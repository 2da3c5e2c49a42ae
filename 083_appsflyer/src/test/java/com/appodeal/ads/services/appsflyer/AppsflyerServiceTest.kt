package com.appodeal.ads.services.appsflyer

import android.app.Activity
import android.os.Looper
import com.appodeal.ads.Appodeal
import com.appodeal.ads.AppodealCallbacks
import com.appodeal.ads.Services
import com.appodeal.ads.inapp.InAppPurchase
import com.appodeal.ads.modules.common.internal.service.InAppPurchaseValidationResult
import com.appodeal.ads.service.ServiceError
import com.appsflyer.AppsFlyerLib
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
class AppsflyerServiceTest {
    private val routes = """{
        "/apps/no-key/config": {"body": {"services": {"appsflyer": {"dev_key": ""}}}},
        "/apps/appsflyer/config": {"body": {"services": {"appsflyer": {"dev_key": "key", "conversion_keys": ["af_status"]}}}}
    }"""

    @Test
    fun takesConversionDataAndValidatesPurchasesThroughTheSdkStart() {
        val server = AdServer(routes)
        Appodeal.setServerUrl(server.start(0))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppodealCallbacks::class.java)) { _, _, _ -> null }
        try {
            Appodeal.initialize(activity, "no-key", emptySet(), callbacks as AppodealCallbacks)
            waitFor { Services.getStatus()["appsflyer"]?.startsWith("failed") == true }
            assertEquals("failed: NoDevKeyProvided", Services.getStatus()["appsflyer"])

            Appodeal.initialize(activity, "appsflyer", emptySet(), callbacks)
            waitFor { Services.conversionData != null }
            assertEquals(mapOf("af_status" to "Organic"), Services.conversionData)

            val purchase = InAppPurchase("public key", "signature", "{}", "0.99", "USD")
            val results = mutableListOf<InAppPurchaseValidationResult?>()
            Services.validatePurchase(purchase) { results += it }
            waitFor { results.size == 1 }
            val failure = results[0] as InAppPurchaseValidationResult.Failure
            assertTrue(failure.error is ServiceError.Appsflyer.PurchaseValidationError)

            AppsFlyerLib.setPurchasesValid(true)
            Services.validatePurchase(purchase) { results += it }
            waitFor { results.size == 2 }
            assertEquals(InAppPurchaseValidationResult.Success("trackInApp"), results[1])
        } finally {
            AppsFlyerLib.setPurchasesValid(false)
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
