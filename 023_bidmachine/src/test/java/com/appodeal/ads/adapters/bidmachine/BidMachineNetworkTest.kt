/*
 * Checks the BidMachine adapter through the SDK test harness. A native load fails without a
 * source_id, and loads, shows and clicks with one. The error code mapping is tested directly.
 */
package com.appodeal.ads.adapters.bidmachine

import com.appodeal.ads.AdType
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.testing.SdkTestHarness
import io.bidmachine.utils.BMError
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BidMachineNetworkTest {
    private val sdk = SdkTestHarness("bidmachine")

    @Test
    fun nativeLoadsShowsAndClicksThroughTheSdkOnceStartedWithASourceId() {
        sdk.start("{}", AdType.Native)
        assertEquals(listOf("onAdFailedToLoad Native IncorrectAdunit"), sdk.events)
        sdk.start("""{"source_id": "1"}""", AdType.Native)
        sdk.showAndClick(listOf(AdType.Native)) {}
        val revenue = "ImpressionLevelData(id=stand-in-bid, ecpm=2.5, revenue=0.0025, currency=USD, precision=Exact, " +
            "demandSource=bidmachine-stand-in, isRevenueFromNetwork=false)"
        // Revenue is expected before onAdLoaded. An eCPM of 2.5 gives a revenue of 0.0025 for one
        // impression.
        assertEquals(listOf("onAdRevenueReceived Native $revenue", "onAdLoaded Native", "onAdShown Native", "onAdClicked Native"), sdk.events)
    }

    @Test
    fun sdkErrorCodesMapToLoadingErrors() {
        // Code 107 has no case of its own, so it falls to InternalError.
        val errors = listOf(100, 101, 102, 103, 107).map { BidMachineNetwork.mapBidMachineError(BMError(it, "")) }
        val expected = listOf(LoadingError.ConnectionError, LoadingError.IncorrectCreative, LoadingError.TimeoutError, LoadingError.NoFill, LoadingError.InternalError)
        assertEquals(expected, errors)
    }
}
