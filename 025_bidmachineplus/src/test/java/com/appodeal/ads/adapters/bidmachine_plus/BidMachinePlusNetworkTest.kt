/*
 * Tests the BidMachine Plus adapter through the SDK test harness and by calling its helpers
 * directly. One test loads, shows and clicks banner, MREC, interstitial and rewarded ads, with a
 * placement_id for each type. Another expects a missing placement to fail as IncorrectAdunit and
 * an unknown one as NoFill. The error-code test covers each mapped code plus one code without a
 * case. The last test swaps the shared BidMachinePlusInitializer.sdk field to check that
 * restricted data reaches BidMachine's regulations.
 */
package com.appodeal.ads.adapters.bidmachine_plus

import com.appodeal.ads.AdType
import com.appodeal.ads.RestrictedData
import com.appodeal.ads.adapters.bidmachine_plus.ext.BidMachinePlusAdInfoUtils.toLoadingError
import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.revenue.RevenuePrecision
import com.appodeal.ads.testing.SdkTestHarness
import io.bidmachine.plus.BidMachine
import io.bidmachine.plus.BidMachineError
import io.bidmachine.plus.FullscreenAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BidMachinePlusNetworkTest {
    private val sdk = SdkTestHarness("bidmachine_plus")

    @Test
    fun everyAdTypeLoadsShowsAndClicksThroughTheSdk() {
        val types = listOf(AdType.Banner, AdType.Mrec, AdType.Interstitial, AdType.Rewarded)
        sdk.start(types.associateWith { """{"app_key": "app", "placement_id": "${it.key}"}""" })
        // The lambda clicks the last full-screen ad that BidMachine showed.
        sdk.showAndClick(types) { FullscreenAd.lastShown()!!.performClick() }
        // Paid revenue comes at the impression: eCPM is the price times 1000.
        val revenue = ImpressionLevelData(ecpm = 0.0025 * 1_000, revenue = 0.0025, precision = RevenuePrecision.Exact, demandSource = "bidmachine", isRevenueFromNetwork = true)
        // Every type must report the same impression data. Interstitial and rewarded must also
        // close, and rewarded must also give its reward.
        val expected = types.flatMap { listOf("onAdLoaded $it", "onAdShown $it", "onAdClicked $it", "onAdRevenueReceived $it $revenue") } +
            listOf("onAdClosed Interstitial", "onAdRewarded Rewarded", "onAdClosed Rewarded")
        // containsAll ignores order and extra events, so only presence is checked. The events list
        // is printed if the check fails.
        assertTrue("${sdk.events}", sdk.events.containsAll(expected))
    }

    @Test
    fun aMissingOrUnknownPlacementFailsTheLoad() {
        sdk.start(mapOf(AdType.Interstitial to """{"app_key": "app"}""", AdType.Rewarded to """{"app_key": "app", "placement_id": "invalid"}"""))
        // Compared as a set, so the order in which the two loads report does not matter.
        assertEquals(setOf("onAdFailedToLoad Interstitial IncorrectAdunit", "onAdFailedToLoad Rewarded NoFill"), sdk.events.toSet())
    }

    @Test
    fun sdkErrorCodesMapToLoadingErrors() {
        // Code 999 has no case, so it must give InternalError.
        val errors = listOf(100, 101, 102, 103, 107, 109, 110, 999).map { BidMachineError(it, "").toLoadingError() }
        val expected = listOf(
            LoadingError.ConnectionError, LoadingError.IncorrectCreative, LoadingError.TimeoutError, LoadingError.NoFill,
            LoadingError.RequestVerificationFailed, LoadingError.ServerError, LoadingError.RequestError, LoadingError.InternalError,
        )
        assertEquals(expected, errors)
    }

    @Test
    fun ageRestrictionAndProtectionReachTheSdk() {
        // The initializer's sdk field is shared, so the test saves it and puts it back after
        // applyRestrictedData.
        val previous = BidMachinePlusInitializer.sdk
        val bidMachine = BidMachine.instance(sdk.activity, "app").also { BidMachinePlusInitializer.sdk = it }
        BidMachinePlusInitializer.applyRestrictedData(object : RestrictedData {
            override val isUserAgeRestricted = true
            override val isUserProtected = false
        })
        // The field is restored before the assertion, so a failing check still leaves it as it
        // was.
        BidMachinePlusInitializer.sdk = previous
        // An age-restricted user turns COPPA on. A user who is not protected stays personalized,
        // so isNonPersonalized is false.
        assertEquals(listOf(true, false), listOf(bidMachine.regulations.isCoppa, bidMachine.regulations.isNonPersonalized))
    }
}
