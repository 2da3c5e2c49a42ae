/*
 * Tests the Ogury adapter through the SDK harness. Interstitial and rewarded ads load, show and
 * click. Ad units missing ogury_key or ogury_adunitid fail as IncorrectAdunit, and an unknown unit
 * fails as NoFill. OguryNetwork.mapError is checked for turning SDK codes into loading errors.
 */
package com.appodeal.ads.adapters.ogury

import com.appodeal.ads.AdType
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.testing.SdkTestHarness
import com.ogury.ed.OguryFullscreenAd
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OguryNetworkTest {
    private val sdk = SdkTestHarness("ogury")

    @Test
    fun interstitialAndRewardedLoadShowAndClickThroughTheSdk() {
        val types = listOf(AdType.Interstitial, AdType.Rewarded)
        // The ad unit id is the type's key, so the two types use different units.
        sdk.start(types.associateWith { """{"ogury_key": "asset", "ogury_adunitid": "${it.key}"}""" })
        sdk.showAndClick(types) { OguryFullscreenAd.lastShown()!!.performClick() }
        val expected = types.flatMap { listOf("onAdLoaded $it", "onAdShown $it", "onAdClosed $it", "onAdClicked $it") } + "onAdRewarded Rewarded"
        // Sets are compared, so the order of close and click is not checked.
        assertEquals(expected.toSet(), sdk.events.toSet())
    }

    @Test
    fun aMissingKeyOrAdUnitIsAnIncorrectAdUnitAndAnUnknownAdUnitNoFill() {
        sdk.start(mapOf(AdType.Interstitial to """{"ogury_adunitid": "unit"}""", AdType.Rewarded to """{"ogury_key": "asset"}"""))
        assertEquals(setOf("onAdFailedToLoad Interstitial IncorrectAdunit", "onAdFailedToLoad Rewarded IncorrectAdunit"), sdk.events.toSet())
        sdk.start("""{"ogury_key": "asset", "ogury_adunitid": "invalid"}""", AdType.Interstitial)
        assertEquals(listOf("onAdFailedToLoad Interstitial NoFill"), sdk.events)
    }

    @Test
    fun sdkErrorCodesMapToLoadingErrors() {
        val expected = listOf(LoadingError.NoFill, LoadingError.NoFill, LoadingError.InternalError, LoadingError.InternalError, LoadingError.ConnectionError, null)
        // Expected pairs: 2000 and 2008 to NoFill, 2002 and 2007 to InternalError, 0 to
        // ConnectionError, and 2003 to null.
        assertEquals(expected, listOf(2000, 2008, 2002, 2007, 0, 2003).map(OguryNetwork::mapError))
    }
}
