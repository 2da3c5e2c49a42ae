/*
 * Checks that five ad types load, show and take a click through the AppLovin adapter, and that ad
 * units with a missing key or an unknown zone all fail as IncorrectAdunit.
 */
package com.appodeal.ads.adapters.applovin

import com.appodeal.ads.AdType
import com.appodeal.ads.testing.SdkTestHarness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApplovinNetworkTest {
    private val adTypes = listOf(AdType.Banner, AdType.Mrec, AdType.Interstitial, AdType.Rewarded, AdType.Video)
    private val sdk = SdkTestHarness("applovin")

    @Test
    fun everyAdTypeLoadsAndShowsThroughTheSdk() {
        sdk.start(adTypes.associateWith { """{"applovin_key": "key", "zone_id": "zone-${it.key}"}""" })
        sdk.showAndClick(adTypes) {}
        val expected = adTypes.flatMap { listOf("onAdLoaded $it", "onAdShown $it", "onAdClicked $it") } +
            listOf("onAdClosed Interstitial", "onAdRewarded Rewarded", "onAdClosed Rewarded", "onAdClosed Video")
        // containsAll, because events of different types interleave and others may appear.
        assertTrue("${sdk.events}", sdk.events.containsAll(expected))
    }

    @Test
    fun anUnknownZoneOrAMissingKeyIsAnIncorrectAdUnit() {
        // The interstitial lacks the key; each other type names an unknown zone.
        sdk.start(adTypes.associateWith { if (it == AdType.Interstitial) """{"zone_id": "zone"}""" else """{"applovin_key": "key", "zone_id": "invalid-zone"}""" })
        assertEquals(adTypes.map { "onAdFailedToLoad $it IncorrectAdunit" }.toSet(), sdk.events.toSet())
    }
}
