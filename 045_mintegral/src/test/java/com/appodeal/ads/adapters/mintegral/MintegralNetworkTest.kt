/*
 * Robolectric tests for the Mintegral adapter through SdkTestHarness. All five ad types are
 * loaded, shown and clicked; missing and unknown units are mapped to load errors; and a native
 * load is tried without a resumed activity.
 */
package com.appodeal.ads.adapters.mintegral

import com.appodeal.ads.AdType
import com.appodeal.ads.adapters.mintegral.native_ad.MintegralNativeAd
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.testing.SdkTestHarness
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.appodeal.ads.unified.UnifiedNativeParams
import com.mbridge.msdk.out.FullscreenHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MintegralNetworkTest {
    private val sdk = SdkTestHarness("mintegral")

    @Test
    fun everyAdTypeLoadsShowsAndClicksThroughTheSdk() {
        val types = listOf(AdType.Banner, AdType.Mrec, AdType.Interstitial, AdType.Rewarded, AdType.Native)
        // All types share the same app id, app key and placement; only unit_id differs, taken from
        // the ad type's key.
        sdk.start(types.associateWith { """{"app_id": "app", "app_key": "key", "placement_id": "p", "unit_id": "${it.key}"}""" })
        sdk.showAndClick(types) { FullscreenHandler.lastShown()!!.performClick() }
        val expected = types.flatMap { listOf("onAdLoaded $it", "onAdShown $it", "onAdClicked $it") } +
            listOf("onAdClosed Interstitial", "onAdRewarded Rewarded", "onAdClosed Rewarded")
        // containsAll checks that each expected event occurred, without fixing their order or
        // ruling out extra events.
        assertTrue("${sdk.events}", sdk.events.containsAll(expected))
    }

    @Test
    fun aMissingUnitIsAnIncorrectAdUnitAndAnUnknownOneNoFill() {
        // Without a unit_id, getAdUnitParams throws, which is expected to surface as
        // IncorrectAdunit. The unit "invalid" is expected to fail as NoFill.
        sdk.start(mapOf(AdType.Interstitial to """{"app_id": "app", "app_key": "key", "placement_id": "p"}""",
            AdType.Rewarded to """{"app_id": "app", "app_key": "key", "placement_id": "p", "unit_id": "invalid"}"""))
        assertEquals(setOf("onAdFailedToLoad Interstitial IncorrectAdunit", "onAdFailedToLoad Rewarded NoFill"), sdk.events.toSet())
    }

    @Test
    fun aNativeLoadWithoutAResumedActivityFails() {
        val noActivity = object : ContextProvider {
            override val applicationContext get() = sdk.activity.applicationContext
            override val resumedActivity = null
        }
        MintegralNativeAd().load(noActivity, sdk.recorder(UnifiedNativeParams::class.java),
            MintegralAdapter("p", "u", true), sdk.recorder(UnifiedNativeCallback::class.java))
        // Exactly one event is expected: the load fails with InternalError.
        assertEquals(listOf("onAdLoadFailed InternalError"), sdk.events)
    }
}
