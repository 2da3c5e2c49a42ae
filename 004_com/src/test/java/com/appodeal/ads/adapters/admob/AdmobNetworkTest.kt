/*
 * Runs the AdMob adapter inside the Appodeal SDK through SdkTestHarness and checks the app-facing
 * callbacks in sdk.events. Every ad type except Video is configured with its own ad unit. One test
 * loads and shows each type, once as "admob" and once as "gam". The other gives every type an
 * unusable unit configuration and checks how network load errors map to LoadingError.
 */
package com.appodeal.ads.adapters.admob

import com.appodeal.ads.AdType
import com.appodeal.ads.Appodeal
import com.appodeal.ads.adapters.admob.unified.toLoadingError
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.testing.SdkTestHarness
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError.ErrorCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdmobNetworkTest {
    private val sdk = SdkTestHarness()
    private val adTypes = AdType.values().filter { it != AdType.Video } // admob creates no video

    /** Initialises the SDK with one ad unit per ad type and waits until each has answered. */
    private fun initialize(network: String, adUnit: (AdType) -> String) {
        sdk.network = network
        // Each type's config is a JSON object with admob_app_id plus the fragment adUnit returns;
        // the block given to start checks that showing an interstitial before any load is refused.
        sdk.start(adTypes.associateWith { "{\"admob_app_id\": \"app\", ${adUnit(it)}}" }) {
            assertFalse("a show before a load is refused", Appodeal.show(sdk.activity, AdType.Interstitial))
        }
    }

    @Test
    fun admobAndGamLoadAndShowEveryAdTypeThroughTheSdk() {
        for (network in listOf("admob", "gam")) {
            initialize(network) { "\"admob_key\": \"unit-${it.key}\"" }
            for (adType in adTypes) {
                assertTrue(Appodeal.show(sdk.activity, adType))
                sdk.idle(0)
            }
            val revenue = "ImpressionLevelData(id=null, ecpm=2.5, revenue=0.0025, currency=USD, precision=Exact, demandSource=stand-in, isRevenueFromNetwork=true)"
            val expected = adTypes.flatMap { listOf("onAdLoaded $it", "onAdShown $it", "onAdRevenueReceived $it $revenue") } +
                listOf("onAdClosed Interstitial", "onAdRewarded Rewarded", "onAdClosed Rewarded")
            // containsAll ignores order and extra events, so only the presence of each expected
            // line is checked.
            assertTrue("$network: ${sdk.events}", sdk.events.containsAll(expected))
        }
    }

    @Test
    fun loadErrorsReachTheAppMapped() {
        initialize("admob") { if (it == AdType.Banner) "\"admob_key\": \"invalid-unit\"" else "\"id\": \"no-key\"" }
        // Compared as sets: the banner's unknown unit and the other types' missing admob_key must
        // each end in IncorrectAdunit, in any order.
        assertEquals(adTypes.map { "onAdFailedToLoad $it IncorrectAdunit" }.toSet(), sdk.events.toSet())
        // The last pair maps INVALID_AD_STRING to null, that is, to no LoadingError at all.
        assertEquals(
            listOf(LoadingError.ConnectionError, LoadingError.NoFill, LoadingError.Canceled, LoadingError.InternalError, null),
            listOf(ErrorCode.NETWORK_ERROR, ErrorCode.INTERNAL_ERROR, ErrorCode.CANCELLED, ErrorCode.REQUEST_ID_MISMATCH, ErrorCode.INVALID_AD_STRING)
                .map { LoadAdError(it, "").toLoadingError() },
        )
    }
}
