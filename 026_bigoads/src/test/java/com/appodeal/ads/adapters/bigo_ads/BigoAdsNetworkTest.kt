/*
 * Tests the Bigo adapter through the SDK test harness. MREC, interstitial, rewarded and native ads
 * load, show and are clicked, with a slot_id for each type. A missing or unknown slot_id fails the
 * load, and mapError is checked for each of its cases.
 */
package com.appodeal.ads.adapters.bigo_ads

import com.appodeal.ads.AdType
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.testing.SdkTestHarness
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.AdError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BigoAdsNetworkTest {
    private val sdk = SdkTestHarness("bigo_ads")

    @Test
    fun everyAdTypeLoadsShowsAndClicksThroughTheSdk() {
        val types = listOf(AdType.Mrec, AdType.Interstitial, AdType.Rewarded, AdType.Native)
        sdk.start(types.associateWith { """{"app_id": "app", "slot_id": "${it.key}"}""" })
        sdk.showAndClick(types) { Ad.lastShown()!!.performClick() }
        // The bid's price is an eCPM: one impression earns a thousandth of it.
        val revenue = "ImpressionLevelData(id=null, ecpm=2.5, revenue=0.0025, currency=null, precision=null, demandSource=null, isRevenueFromNetwork=false)"
        // The order here does not matter, because containsAll below checks only that each event is
        // present.
        val expected = types.flatMap { listOf("onAdRevenueReceived $it $revenue", "onAdLoaded $it", "onAdShown $it", "onAdClicked $it") } +
            listOf("onAdClosed Interstitial", "onAdRewarded Rewarded", "onAdClosed Rewarded")
        assertTrue("${sdk.events}", sdk.events.containsAll(expected))
    }

    @Test
    fun aMissingOrUnknownSlotFailsTheLoad() {
        sdk.start(mapOf(AdType.Interstitial to """{"app_id": "app"}""", AdType.Rewarded to """{"app_id": "app", "slot_id": "invalid"}"""))
        // Without a slot_id, getAdUnitParams throws, and the load must fail as IncorrectAdunit.
        // The set ignores which load reports first.
        assertEquals(setOf("onAdFailedToLoad Interstitial IncorrectAdunit", "onAdFailedToLoad Rewarded NoFill"), sdk.events.toSet())
    }

    @Test
    fun sdkErrorCodesMapToLoadingErrors() {
        // The internal-error code has no case of its own, so it reaches the else branch.
        val codes = listOf(AdError.ERROR_CODE_INVALID_REQUEST, AdError.ERROR_CODE_NETWORK_ERROR, AdError.ERROR_CODE_NO_FILL, AdError.ERROR_CODE_INTERNAL_ERROR)
        val expected = listOf(LoadingError.IncorrectAdunit, LoadingError.ConnectionError, LoadingError.NoFill, LoadingError.InternalError)
        assertEquals(expected, codes.map { BigoAdsNetwork.mapError(AdError(it, "")) })
    }
}
