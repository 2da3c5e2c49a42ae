/*
 * Starts the SDK against a local server with two app configs. The "no-key" app has an empty dev
 * key and must leave the status "failed: NoDevKeyProvided". The "appsflyer" app must deliver
 * conversion data to Services. A purchase is then validated twice: it fails until
 * AppsFlyerLib.setPurchasesValid(true) and then succeeds with "trackInApp".
 */
package com.appodeal.ads.services.appsflyer

import com.appodeal.ads.Services
import com.appodeal.ads.inapp.InAppPurchase
import com.appodeal.ads.modules.common.internal.service.InAppPurchaseValidationResult
import com.appodeal.ads.service.ServiceError
import com.appodeal.ads.testing.SdkTestHarness
import com.appsflyer.AppsFlyerLib
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppsflyerServiceTest {
    /**
     * Each key is a request path on the local server, and its body is the config returned for that
     * app.
     */
    private val routes = """{
        "/apps/no-key/config": {"body": {"services": {"appsflyer": {"dev_key": ""}}}},
        "/apps/appsflyer/config": {"body": {"services": {"appsflyer": {"dev_key": "key", "conversion_keys": ["af_status"]}}}}
    }"""

    @Test
    fun takesConversionDataAndValidatesPurchasesThroughTheSdkStart() {
        val sdk = SdkTestHarness()
        val server = sdk.serve(routes)
        try {
            sdk.initialize("no-key")
            // Polls until the status begins with "failed", because initialization completes
            // asynchronously.
            sdk.waitFor { Services.getStatus()["appsflyer"]?.startsWith("failed") == true }
            assertEquals("failed: NoDevKeyProvided", Services.getStatus()["appsflyer"])

            sdk.initialize("appsflyer")
            sdk.waitFor { Services.conversionData != null }
            // The conversion data must equal exactly the single "af_status" entry.
            assertEquals(mapOf("af_status" to "Organic"), Services.conversionData)

            val purchase = InAppPurchase("public key", "signature", "{}", "0.99", "USD")
            val results = mutableListOf<InAppPurchaseValidationResult?>()
            // The callback appends each result, so the list size shows how many validations have
            // answered.
            Services.validatePurchase(purchase) { results += it }
            sdk.waitFor { results.size == 1 }
            val failure = results[0] as InAppPurchaseValidationResult.Failure
            assertTrue(failure.error is ServiceError.Appsflyer.PurchaseValidationError)

            AppsFlyerLib.setPurchasesValid(true)
            Services.validatePurchase(purchase) { results += it }
            sdk.waitFor { results.size == 2 }
            assertEquals(InAppPurchaseValidationResult.Success("trackInApp"), results[1])
        } finally {
            // Resetting in finally leaves purchases invalid again even if an assertion failed.
            AppsFlyerLib.setPurchasesValid(false)
            server.stop()
        }
    }
}
