/*
 * Robolectric tests for the Meta adapter. Four ad types are loaded, shown and clicked through
 * SdkTestHarness and the event order is checked; then load failures and the AdError mapping are
 * compared with LoadingError values.
 */
package com.appodeal.ads.adapters.meta

import com.appodeal.ads.AdType
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.testing.SdkTestHarness
import com.facebook.ads.AdError
import com.facebook.ads.AudienceNetworkAds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MetaNetworkTest {
    private val sdk = SdkTestHarness("meta")

    @Test
    fun metaLoadsShowsAndClicksEachAdTypeThroughTheSdk() {
        val types = listOf(AdType.Banner, AdType.Mrec, AdType.Interstitial, AdType.Rewarded)
        // Each type gets its own placement, built from the ad type's key.
        sdk.start(types.associateWith { """{"facebook_key": "placement-${it.key}"}""" })
        assertEquals(types.map { "onAdLoaded $it" }.toSet(), sdk.events.toSet())
        sdk.events.clear()
        sdk.showAndClick(types) { AudienceNetworkAds.clickLastShown() }
        assertEquals(
            listOf("Banner", "Mrec").flatMap { listOf("onAdShown $it", "onAdClicked $it") } +
                listOf("onAdShown Interstitial", "onAdClosed Interstitial", "onAdClicked Interstitial") +
                listOf("onAdShown Rewarded", "onAdRewarded Rewarded", "onAdClosed Rewarded", "onAdClicked Rewarded"),
            sdk.events.filterNot { it.startsWith("onAdLoaded") },
        )
    }

    @Test
    fun loadFailuresAreMapped() {
        // A facebook_key of "invalid" and a config with no facebook_key at all are both expected
        // to fail as IncorrectAdunit.
        sdk.start(mapOf(AdType.Banner to """{"facebook_key": "invalid"}""", AdType.Interstitial to """{"id": "no-key"}"""))
        assertEquals(setOf("onAdFailedToLoad Banner IncorrectAdunit", "onAdFailedToLoad Interstitial IncorrectAdunit"), sdk.events.toSet())
        // Four codes plus a null error give five results. SERVER_ERROR_CODE has no case in
        // mapError, so it maps to InternalError.
        assertEquals(
            listOf(LoadingError.ConnectionError, LoadingError.NoFill, LoadingError.NoFill, LoadingError.InternalError, LoadingError.InternalError),
            listOf(AdError.NETWORK_ERROR_CODE, AdError.NO_FILL_ERROR_CODE, AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE, AdError.SERVER_ERROR_CODE)
                .map { MetaNetwork.mapError(AdError(it, "")) } + MetaNetwork.mapError(null),
        )
    }
}
