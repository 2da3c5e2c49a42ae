/*
 * Robolectric tests for the ironSource adapter through SdkTestHarness. Interstitial and rewarded
 * ads are loaded, shown and clicked; load failures and error codes are checked against
 * LoadingError values; and two interstitial loads run back to back without a resumed activity.
 */
package com.appodeal.ads.adapters.ironsource

import com.appodeal.ads.AdType
import com.appodeal.ads.adapters.ironsource.interstitial.DemandOnlyInterstitial
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.testing.SdkTestHarness
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.appodeal.ads.unified.UnifiedInterstitialParams
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IronSourceNetworkTest {
    private val sdk = SdkTestHarness("ironsource")

    @Test
    fun ironSourceLoadsShowsAndClicksEachAdTypeThroughTheSdk() {
        val types = listOf(AdType.Interstitial, AdType.Rewarded)
        // Each ad type's own key serves as its instance_id, so the two loads use different
        // instances.
        sdk.start(types.associateWith { """{"app_key": "key", "instance_id": "${it.key}"}""" })
        assertEquals(types.map { "onAdLoaded $it" }.toSet(), sdk.events.toSet())
        sdk.events.clear()
        sdk.showAndClick(types) { IronSource.clickLastShown() }
        // For both full-screen types, the click is expected before the close.
        assertEquals(
            listOf("onAdShown Interstitial", "onAdClicked Interstitial", "onAdClosed Interstitial",
                "onAdShown Rewarded", "onAdRewarded Rewarded", "onAdClicked Rewarded", "onAdClosed Rewarded"),
            sdk.events.filterNot { it.startsWith("onAdLoaded") },
        )
    }

    @Test
    fun loadFailuresAreMapped() {
        // A config without instance_id and one naming the "invalid" instance are both expected to
        // fail as IncorrectAdunit.
        sdk.start(mapOf(AdType.Interstitial to """{"app_key": "key"}""", AdType.Rewarded to """{"app_key": "key", "instance_id": "invalid"}"""))
        assertEquals(setOf("onAdFailedToLoad Interstitial IncorrectAdunit", "onAdFailedToLoad Rewarded IncorrectAdunit"), sdk.events.toSet())
        // ERROR_CODE_GENERIC has no case in mapError, so it falls through to InternalError.
        assertEquals(
            listOf(LoadingError.NoFill, LoadingError.TimeoutError, LoadingError.InternalError),
            listOf(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, IronSourceError.ERROR_CODE_LOAD_TIMEOUT, IronSourceError.ERROR_CODE_GENERIC)
                .map(IronSourceNetwork::mapError),
        )
    }

    @Test
    fun anInterstitialLoadWithoutAResumedActivityDoesNotBlockTheNextLoad() {
        val noActivity = object : ContextProvider {
            override val applicationContext get() = sdk.activity.applicationContext
            override val resumedActivity = null
        }
        IronSourceNetwork.setInProgressInstance(false) // an earlier test's cached interstitial may hold it
        // Both loads are expected to end the same way, which shows that the first failure does not
        // stop the second load from starting.
        repeat(2) {
            DemandOnlyInterstitial().load(noActivity, sdk.recorder(UnifiedInterstitialParams::class.java),
                IronsourceAdUnitParams("no-activity", null), sdk.recorder(UnifiedInterstitialCallback::class.java))
        }
        assertEquals(listOf("onAdLoadFailed InternalError", "onAdLoadFailed InternalError"), sdk.events)
    }
}
