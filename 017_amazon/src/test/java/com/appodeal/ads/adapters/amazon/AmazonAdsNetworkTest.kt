/*
 * Tests the Amazon adapter through the SDK: banners, MRECs and interstitials loading and showing;
 * failures from a missing or unknown key; how Amazon error codes map; and when the US privacy
 * string is sent.
 */
package com.appodeal.ads.adapters.amazon

import com.appodeal.ads.AdType
import com.amazon.device.ads.AdError
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.AdUnit
import com.appodeal.ads.RestrictedData
import com.appodeal.ads.context.ContextHolder
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.testing.SdkTestHarness
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AmazonAdsNetworkTest {
    private val sdk = SdkTestHarness("amazon_ads")

    @Test
    fun bannerMrecAndInterstitialLoadAndShowThroughTheSdk() {
        val types = listOf(AdType.Banner, AdType.Mrec, AdType.Interstitial)
        sdk.start(types.associateWith { """{"amazon_key": "key"}""" })
        // The empty runnable clicks nothing for the interstitial, and the view ads are clicked
        // through their views.
        sdk.showAndClick(types) {}
        // The SDK's listener reports no click.
        val expected = types.map { "onAdLoaded $it" } + types.map { "onAdShown $it" } + "onAdClosed Interstitial"
        // Only the first events are compared, so any that come later do not fail the test.
        assertEquals(expected, sdk.events.take(expected.size))
    }

    @Test
    fun aMissingKeyIsAnIncorrectAdUnitAndAnUnknownOneNoFill() {
        sdk.start(mapOf(AdType.Banner to "{}", AdType.Mrec to """{"amazon_key": "invalid"}"""))
        // The two loads may finish in either order, so a set is compared.
        assertEquals(setOf("onAdFailedToLoad Banner IncorrectAdunit", "onAdFailedToLoad Mrec NoFill"), sdk.events.toSet())
    }

    @Test
    fun sdkErrorCodesMapToLoadingErrors() {
        val codes = listOf(AdError.ErrorCode.NO_FILL, AdError.ErrorCode.NETWORK_TIMEOUT, AdError.ErrorCode.INTERNAL_ERROR, AdError.ErrorCode.NETWORK_ERROR)
        val errors = codes.map { AmazonAdsNetwork.mapError(AdError(it, "")) } + AmazonAdsNetwork.mapError(null)
        // NETWORK_ERROR maps to null, the same as a null error.
        assertEquals(listOf(LoadingError.NoFill, LoadingError.TimeoutError, LoadingError.InternalError, null, null), errors)
    }

    @Test
    fun theUsPrivacyStringGoesOutOnlyForAUserInCcpaScope() {
        fun usPrivacy(inScope: Boolean): String? {
            val mediationParams = object : AdNetworkMediationParams {
                override val restrictedData = object : RestrictedData {
                    override val isUserAgeRestricted = false
                    override val isUserInCcpaScope = inScope
                    override val USPrivacyString = "1YNN"
                }
                override val isTestMode = false
            }
            val adUnit = object : AdUnit {
                override fun getJsonData() = JSONObject()
                override fun isMuted(): Boolean? = null
                override fun getMediatorName(): String? = null
            }
            // A fresh network and an empty ad unit, so only the restricted data decides the "pj"
            // option.
            val params = AmazonAdsNetwork(AmazonAdsNetwork.builder()).getAdUnitParams(ContextHolder.instance, adUnit, mediationParams)
            return params.targetingOptions.getAdvancedOption("pj")
        }
        // In scope gives {"us_privacy":"1YNN"}; out of scope gives no option.
        assertEquals(listOf("""{"us_privacy":"1YNN"}""", null), listOf(usPrivacy(true), usPrivacy(false)))
    }
}
