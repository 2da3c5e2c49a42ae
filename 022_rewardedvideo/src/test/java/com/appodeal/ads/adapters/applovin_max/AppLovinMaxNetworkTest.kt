/*
 * Runs the MAX rewarded adapter end to end through the SDK test harness, and checks the error and
 * precision mappings directly. The first test starts the SDK with a config that carries one Amazon
 * slot, shows the ad and waits for it to close. The second test starts with an invalid ad unit,
 * then calls toLoadingError and toRevenuePrecision on sample inputs.
 */
package com.appodeal.ads.adapters.applovin_max

import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxErrorCode
import com.appodeal.ads.AdType
import com.appodeal.ads.Appodeal
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.revenue.RevenuePrecision
import com.appodeal.ads.testing.SdkTestHarness
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppLovinMaxNetworkTest {
    private val sdk = SdkTestHarness("applovin_max")

    @Test
    fun aRewardedAdWithAnAmazonBidLoadsAndShowsThroughTheSdk() {
        sdk.start("""{"applovin_key": "key", "ad_unit_id": "unit", "amazon_slots": [{"uuid": "slot", "type": "video"}]}""", AdType.Rewarded)
        Appodeal.show(sdk.activity, AdType.Rewarded)
        // The harness idles until the close event arrives, so the whole show is recorded. Only six
        // events are compared, so whatever follows the close does not affect the check. A revenue
        // of 0.0025 appears as an eCPM of 2.5.
        sdk.idle { "onAdClosed Rewarded" in sdk.events }
        // Then the SDK loads the next ad.
        assertEquals(
            listOf(
                "onAdLoaded Rewarded", "onAdShown Rewarded",
                "onAdRevenueReceived Rewarded ImpressionLevelData(id=null, ecpm=2.5, revenue=0.0025, currency=USD, precision=Exact, demandSource=AppLovin, isRevenueFromNetwork=true)",
                "onAdRewarded Rewarded", "onAdClicked Rewarded", "onAdClosed Rewarded",
            ),
            sdk.events.take(6),
        )
    }

    @Test
    fun maxErrorsAndPrecisionsMapToTheSdks() {
        sdk.start("""{"applovin_key": "key", "ad_unit_id": "invalid-unit"}""", AdType.Rewarded)
        // The invalid-unit id must fail the load as IncorrectAdunit, and that must be the only
        // event.
        assertEquals(listOf("onAdFailedToLoad Rewarded IncorrectAdunit"), sdk.events)
        assertEquals(
            listOf(LoadingError.NoFill, LoadingError.TimeoutError, LoadingError.InternalError),
            listOf(MaxErrorCode.NO_FILL, MaxErrorCode.NETWORK_TIMEOUT, MaxErrorCode.FULLSCREEN_AD_NOT_READY).map { MaxError(it, "").toLoadingError() },
        )
        // Null is included: like any unknown string, it falls to Undefined.
        assertEquals(
            listOf(RevenuePrecision.PublisherDefined, RevenuePrecision.Estimated, RevenuePrecision.Undefined),
            listOf("publisher_defined", "estimated", null).map { it.toRevenuePrecision() },
        )
    }
}
