/*
 * Checks the Yandex adapter through the SDK test harness. It covers load, show and click order for
 * five ad types, and a banner that loads without a size. It also checks three ad-unit configs that
 * fail as IncorrectAdunit, how mapError turns request error codes into loading errors, and that
 * GDPR consent reaches MobileAds.userConsent.
 */
package com.appodeal.ads.adapters.yandex

import com.appodeal.ads.AdType
import com.appodeal.ads.RestrictedData
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.testing.SdkTestHarness
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.MobileAds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class YandexNetworkTest {
    private val sdk = SdkTestHarness("yandex")

    @Test
    fun yandexLoadsShowsAndClicksEachAdTypeThroughTheSdk() {
        val types = listOf(AdType.Banner, AdType.Mrec, AdType.Interstitial, AdType.Rewarded, AdType.Native)
        // Every type gets a block id built from its key and the same 320 by 50 size.
        sdk.start(types.associateWith { """{"metrica_id": "metrica", "block_id": "R-M-${it.key}", "width": 320, "height": 50}""" })
        assertEquals(types.map { "onAdLoaded $it" }.toSet(), sdk.events.toSet())
        sdk.events.clear()
        // MobileAds.clickLastShown clicks whichever ad was shown last, so each click follows its
        // own show.
        sdk.showAndClick(types) { MobileAds.clickLastShown() }
        assertEquals(
            listOf("Banner", "Mrec").flatMap { listOf("onAdShown $it", "onAdClicked $it") } +
                listOf("onAdShown Interstitial", "onAdClosed Interstitial", "onAdClicked Interstitial") +
                listOf("onAdShown Rewarded", "onAdRewarded Rewarded", "onAdClosed Rewarded", "onAdClicked Rewarded") +
                listOf("onAdShown Native", "onAdClicked Native"),
            sdk.events.filterNot { it.startsWith("onAdLoaded") },
        )
    }

    @Test
    fun bannerWithoutSizeLoadsAtTheDefaultSize() {
        // With no width or height, the banner is still expected to load.
        sdk.start("""{"metrica_id": "metrica", "block_id": "R-M-1"}""", AdType.Banner)
        assertEquals(listOf("onAdLoaded Banner"), sdk.events)
    }

    @Test
    fun loadFailuresAndConsentAreMapped() {
        // The three units are a 300 by 250 banner, an interstitial with block id "invalid", and a
        // rewarded unit with no "block_id" key. All three are expected to fail as IncorrectAdunit.
        sdk.start(mapOf(AdType.Banner to """{"metrica_id": "metrica", "block_id": "R-M-1", "width": 300, "height": 250}""",
            AdType.Interstitial to """{"metrica_id": "metrica", "block_id": "invalid"}""", AdType.Rewarded to """{"metrica_id": "metrica", "id": "no-key"}"""))
        assertEquals(listOf(AdType.Banner, AdType.Interstitial, AdType.Rewarded).map { "onAdFailedToLoad $it IncorrectAdunit" }.toSet(), sdk.events.toSet())
        // Codes 1, 3, 4 and 9 map to InternalError, ConnectionError, NoFill and null respectively.
        assertEquals(
            listOf(LoadingError.InternalError, LoadingError.ConnectionError, LoadingError.NoFill, null),
            listOf(1, 3, 4, 9).map { YandexNetwork.mapError(AdRequestError(it, "")) },
        )
        val network = YandexNetwork(YandexNetwork.builder())
        network.updateConsent(object : RestrictedData {
            override val isUserAgeRestricted = false
            override val isUserInGdprScope = true
            override val isUserHasConsent = true
        })
        // A user in GDPR scope who has consented sets Yandex's user consent to true.
        assertEquals(true, MobileAds.userConsent)
    }
}
