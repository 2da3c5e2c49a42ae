/*
 * Robolectric tests that drive the InMobi adapter through SdkTestHarness: each ad type starts from
 * a JSON config, then is shown and clicked, and the recorded event strings are compared. Further
 * checks cover how load failures map to loading errors, how AdMetaInfo becomes impression-level
 * data, and which consent values InmobiNetwork builds from RestrictedData.
 */
package com.appodeal.ads.adapters.inmobi

import com.appodeal.ads.AdType
import com.appodeal.ads.RestrictedData
import com.appodeal.ads.testing.SdkTestHarness
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiInterstitial
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InmobiNetworkTest {
    private val sdk = SdkTestHarness("inmobi")

    @Test
    fun inmobiLoadsShowsAndClicksEachAdTypeThroughTheSdk() {
        val types = listOf(AdType.Banner, AdType.Interstitial, AdType.Rewarded)
        sdk.start(types.associateWith { """{"acc_id": "account", "placement_id": 1001}""" })
        // The expected revenue follows ecpm = revenue × 1000: a revenue of 0.0025 gives an ecpm of
        // 2.5, the same rule the second test checks with 0.5 and 500.0.
        val revenue = "ImpressionLevelData(id=null, ecpm=2.5, revenue=0.0025, currency=null, precision=null, demandSource=InMobi, isRevenueFromNetwork=false)"
        // Revenue and load events are compared as sets, so their order across ad types is not
        // checked.
        assertEquals(types.flatMap { listOf("onAdRevenueReceived $it $revenue", "onAdLoaded $it") }.toSet(), sdk.events.toSet())
        sdk.events.clear()
        sdk.showAndClick(types) { InMobiInterstitial.clickLastShown() }
        assertEquals(
            listOf("onAdShown Banner", "onAdClicked Banner", "onAdShown Interstitial", "onAdClosed Interstitial", "onAdClicked Interstitial",
                "onAdShown Rewarded", "onAdRewarded Rewarded", "onAdClosed Rewarded", "onAdClicked Rewarded"),
            sdk.events.filterNot { it.startsWith("onAdLoaded") || it.startsWith("onAdRevenueReceived") },
        )
    }

    @Test
    fun loadFailuresAndRevenueAreMapped() {
        // A placement_id of 0 is expected to fail as NoFill, while a config with no placement_id
        // at all fails as IncorrectAdunit.
        sdk.start(mapOf(AdType.Banner to """{"acc_id": "account", "placement_id": 0}""", AdType.Interstitial to """{"acc_id": "account"}"""))
        assertEquals(setOf("onAdFailedToLoad Banner NoFill", "onAdFailedToLoad Interstitial IncorrectAdunit"), sdk.events.toSet())
        val data = InMobiImpressionUtils.toImpressionLevelData(AdMetaInfo(0.5, JSONObject().put("adSourceName", "source")))
        assertEquals(listOf(500.0, 0.5, "source", false), listOf(data.ecpm, data.revenue, data.demandSource, data.isFinalIld()))
        assertNull(InMobiImpressionUtils.toImpressionLevelData(null))
    }

    @Test
    fun consentTellsGdprScopeAndConsent() {
        val network = InmobiNetwork(InmobiNetwork.builder())
        val consent = network.consentOf(object : RestrictedData {
            override val isUserAgeRestricted = false
            override val isUserInGdprScope = true
            override val isUserHasConsent = true
        })
        // gdpr is expected as the string "1", while gdpr_consent_available is expected as a
        // boolean.
        assertEquals(listOf("1", true), listOf(consent.get("gdpr"), consent.get("gdpr_consent_available")))
    }
}
