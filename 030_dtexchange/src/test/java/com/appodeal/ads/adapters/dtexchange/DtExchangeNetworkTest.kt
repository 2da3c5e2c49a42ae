/*
 * Tests the DT Exchange rewarded adapter through the SDK test harness: a full load, show and
 * click, and failed loads for a missing or invalid spot_id.
 */
package com.appodeal.ads.adapters.dtexchange

import com.appodeal.ads.AdType
import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData
import com.appodeal.ads.testing.SdkTestHarness
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DtExchangeNetworkTest {
    private val sdk = SdkTestHarness("dtexchange")

    @Test
    fun rewardedLoadsShowsAndClicksThroughTheSdk() {
        sdk.start("""{"app_id": "app", "spot_id": "spot"}""", AdType.Rewarded)
        sdk.showAndClick(listOf(AdType.Rewarded)) { InneractiveFullscreenUnitController.clickLastShown() }
        // The SDK prices the impression as an eCPM: its revenue is a thousandth of that.
        val revenue = ImpressionLevelData(ecpm = 2.5, revenue = 0.0025, currency = "USD", demandSource = "dt-exchange-stand-in")
        val expected = listOf("onAdLoaded Rewarded", "onAdShown Rewarded", "onAdRevenueReceived Rewarded $revenue", "onAdRewarded Rewarded", "onAdClosed Rewarded", "onAdClicked Rewarded")
        // take(expected.size) compares the first six events in order and ignores any that follow.
        assertEquals(expected, sdk.events.take(expected.size))
    }

    @Test
    fun aMissingOrDisabledSpotIsAnIncorrectAdUnit() {
        // Without a spot_id, getAdUnitParams throws, and the load must fail as IncorrectAdunit.
        sdk.start("""{"app_id": "app"}""", AdType.Rewarded)
        assertEquals(listOf("onAdFailedToLoad Rewarded IncorrectAdunit"), sdk.events)
        // An invalid spot must give the same single failure.
        sdk.start("""{"app_id": "app", "spot_id": "invalid"}""", AdType.Rewarded)
        assertEquals(listOf("onAdFailedToLoad Rewarded IncorrectAdunit"), sdk.events)
    }
}
