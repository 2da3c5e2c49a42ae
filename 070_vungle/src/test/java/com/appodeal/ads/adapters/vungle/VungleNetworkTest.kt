/*
 * Checks the Vungle adapter through the SDK test harness. It covers load, show and click order for
 * four ad types. It checks that a unit without a placement fails, and how Vungle exceptions fed to
 * VungleFullscreenAdListener map to callbacks. It checks that the banner listener ignores loads of
 * another placement, and that updateConsent sets Vungle's consent, CCPA status and COPPA flag from
 * RestrictedData.
 */
package com.appodeal.ads.adapters.vungle

import com.appodeal.ads.AdType
import com.appodeal.ads.RestrictedData
import com.appodeal.ads.testing.SdkTestHarness
import com.appodeal.ads.unified.UnifiedBannerCallback
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.vungle.warren.AdConfig
import com.vungle.warren.BannerAdConfig
import com.vungle.warren.Vungle
import com.vungle.warren.VungleBanner
import com.vungle.warren.error.VungleException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VungleNetworkTest {
    private val sdk = SdkTestHarness("vungle")

    @Test
    fun vungleLoadsShowsAndClicksEachAdTypeThroughTheSdk() {
        val types = listOf(AdType.Banner, AdType.Mrec, AdType.Interstitial, AdType.Rewarded)
        // Each type's key becomes its placement id, so every ad loads its own placement.
        sdk.start(types.associateWith { """{"app_id": "app", "placement_id": "${it.key}"}""" })
        sdk.showAndClick(types) { Vungle.clickLastPlayed() }
        // The first four events are the loads, compared as a set because their order is not fixed.
        assertEquals(types.map { "onAdLoaded $it" }.toSet(), sdk.events.take(types.size).toSet())
        // After the loads, banner and mrec show then click. The interstitial shows, closes, then
        // reports its click, and the rewarded ad reports its reward before closing. Any later
        // loads are filtered out.
        assertEquals(
            listOf("Banner", "Mrec").flatMap { listOf("onAdShown $it", "onAdClicked $it") } +
                listOf("onAdShown Interstitial", "onAdClosed Interstitial", "onAdClicked Interstitial") +
                listOf("onAdShown Rewarded", "onAdRewarded Rewarded", "onAdClosed Rewarded", "onAdClicked Rewarded"),
            sdk.events.drop(types.size).filterNot { it.startsWith("onAdLoaded") },
        )
    }

    @Test
    fun adUnitWithoutPlacementFailsAndErrorsAreMapped() {
        // Without "placement_id" the interstitial fails as IncorrectAdunit.
        sdk.start("""{"app_id": "app"}""", AdType.Interstitial)
        assertEquals(listOf("onAdFailedToLoad Interstitial IncorrectAdunit"), sdk.events)
        sdk.events.clear()
        val listener = VungleFullscreenAdListener(sdk.recorder(UnifiedInterstitialCallback::class.java), "p")
        // The four codes on placement "p" produce, in order, the three load failures and the
        // expiry in the expected list. The last call, on placement "other", adds no event.
        listOf(20, 10, 13, 4).forEach { listener.onError("p", VungleException(it)) }
        listener.onError("other", VungleException(20))
        assertEquals(
            listOf("ConnectionError", "ShowFailed", "InternalError").map { "onAdLoadFailed $it" } + "onAdExpired",
            sdk.events.filterNot { it.startsWith("printError") },
        )
    }

    @Test
    fun bannerListenerIgnoresTheLoadOfAnotherPlacement() {
        // onBannerReady is overridden with an empty body, so the check rests only on onAdLoad
        // recording nothing for a placement other than "p".
        val listener = object : VungleBannerAdListener<UnifiedBannerCallback>(sdk.recorder(UnifiedBannerCallback::class.java), "p", BannerAdConfig()) {
            override fun onBannerReady(banner: VungleBanner, adSize: AdConfig.AdSize) {}
        }
        listener.onAdLoad("other")
        assertEquals(emptyList<String>(), sdk.events)
    }

    @Test
    fun consentFollowsTheRestrictedData() {
        val network = VungleNetwork(VungleNetwork.builder())
        network.updateConsent(object : RestrictedData {
            override val isUserAgeRestricted = true
            override val isUserInGdprScope = true
            override val isUserHasConsent = true
        })
        // With age restriction, GDPR scope and consent, consent becomes OPTED_IN, CCPA status
        // stays null and COPPA is true.
        assertEquals(listOf(Vungle.Consent.OPTED_IN, null, true), listOf(Vungle.consent, Vungle.ccpaStatus, Vungle.coppa))
        network.updateConsent(object : RestrictedData {
            override val isUserAgeRestricted = false
            override val isUserInCcpaScope = true
        })
        // After the second update, consent still reads OPTED_IN, CCPA becomes OPTED_OUT and COPPA
        // is false.
        assertEquals(listOf(Vungle.Consent.OPTED_IN, Vungle.Consent.OPTED_OUT, false), listOf(Vungle.consent, Vungle.ccpaStatus, Vungle.coppa))
    }
}
