/*
 * Drives Unity Ads through the SDK test harness. The first test loads a banner, an interstitial
 * and a rewarded ad. It then shows each one and clicks it through UnityAds.clickLastShown,
 * checking the exact order of callbacks. The second test checks how load failures map to loading
 * errors, both from ad-unit config and by feeding UnityAdsLoadListener each Unity load error and
 * null directly.
 */
package com.appodeal.ads.adapters.unityads

import com.appodeal.ads.AdType
import com.appodeal.ads.testing.SdkTestHarness
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.unity3d.ads.UnityAds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnityAdsNetworkTest {
    private val sdk = SdkTestHarness("unity_ads")

    @Test
    fun unityAdsLoadsShowsAndClicksEachAdTypeThroughTheSdk() {
        val types = listOf(AdType.Banner, AdType.Interstitial, AdType.Rewarded)
        // An empty zone: the rewarded ad falls back to its default placement.
        sdk.start(mapOf(AdType.Banner to """{"app_id": "game", "zone_id": "banner"}""",
            AdType.Interstitial to """{"app_id": "game", "zone_id": "video"}""", AdType.Rewarded to """{"app_id": "game", "zone_id": ""}"""))
        // The loads are compared as sets, so the order in which the three loads finish does not
        // matter.
        assertEquals(types.map { "onAdLoaded $it" }.toSet(), sdk.events.toSet())
        sdk.events.clear()
        // The lambda clicks whichever ad Unity showed last, so each click lands on the type just
        // shown.
        sdk.showAndClick(types) { UnityAds.clickLastShown() }
        assertEquals(
            listOf("onAdShown Banner", "onAdClicked Banner", "onAdShown Interstitial", "onAdClosed Interstitial", "onAdClicked Interstitial",
                "onAdShown Rewarded", "onAdRewarded Rewarded", "onAdClosed Rewarded", "onAdClicked Rewarded"),
            sdk.events.filterNot { it.startsWith("onAdLoaded") },
        )
    }

    @Test
    fun loadFailuresAreMapped() {
        // A zone of "invalid" is expected to give NoFill. An interstitial with no "zone_id" fails
        // with IncorrectAdunit, because getAdUnitParams throws on the missing key.
        sdk.start(mapOf(AdType.Banner to """{"app_id": "game", "zone_id": "invalid"}""", AdType.Interstitial to """{"app_id": "game"}"""))
        assertEquals(setOf("onAdFailedToLoad Banner NoFill", "onAdFailedToLoad Interstitial IncorrectAdunit"), sdk.events.toSet())
        sdk.events.clear()
        val listener = UnityAdsLoadListener(sdk.recorder(UnifiedRewardedCallback::class.java))
        // The null case checks that a missing error is reported as "null" rather than being
        // dropped.
        listOf(UnityAds.UnityAdsLoadError.INITIALIZE_FAILED, UnityAds.UnityAdsLoadError.TIMEOUT, UnityAds.UnityAdsLoadError.NO_FILL, null)
            .forEach { listener.onUnityAdsFailedToLoad("p", it, "m") }
        // printError entries are filtered out, leaving exactly one load failure per call, in call
        // order.
        assertEquals(
            listOf("RequestVerificationFailed", "TimeoutError", "NoFill", "null").map { "onAdLoadFailed $it" },
            sdk.events.filterNot { it.startsWith("printError") },
        )
    }
}
