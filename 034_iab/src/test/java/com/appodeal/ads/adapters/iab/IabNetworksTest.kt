/*
 * Runs the VAST, MRAID and own-native networks end to end through SdkTestHarness, each picked by
 * the ad unit's "network" key, and checks the recorded events. It covers missing markup, markup
 * fetched from a served url, and banner scaling. It also checks how IabError codes map to
 * LoadingError, both through a VAST listener and through IabUtils.mapError.
 */
package com.appodeal.ads.adapters.iab

import com.appodeal.ads.AdType
import com.appodeal.ads.adapters.iab.utils.IabUtils
import com.appodeal.ads.adapters.iab.vast.unified.VastAdParams
import com.appodeal.ads.adapters.iab.vast.unified.VastInterstitialPresenter
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.testing.SdkTestHarness
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.explorestack.iab.IabError
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Uses single quotes only, so the markup can sit unescaped inside a double-quoted JSON string.
 */
private const val MARKUP = "<div><a href='https://advertiser.example/landing'>Ad</a></div>"
private const val VAST = "<VAST version='3.0'><Ad><InLine><Creatives><Creative><Linear><VideoClicks>" +
    "<ClickThrough><![CDATA[https://advertiser.example/landing]]></ClickThrough></VideoClicks></Linear></Creative></Creatives></InLine></Ad></VAST>"

@RunWith(RobolectricTestRunner::class)
class IabNetworksTest {
    private val sdk = SdkTestHarness()
    /**
     * Lists the expected events per type in their order of first occurrence; the tests compare
     * against this after distinct and a stable sort, so repeats and interleaving between types do
     * not matter.
     */
    private val fullscreen = listOf("onAdLoaded", "onAdShown", "onAdClicked", "onAdClosed").map { "$it Interstitial" } +
        listOf("onAdLoaded", "onAdShown", "onAdClicked", "onAdRewarded", "onAdClosed").map { "$it Rewarded" }

    @Test
    fun vastLoadsAndShowsInterstitialAndRewarded() {
        val types = listOf(AdType.Interstitial, AdType.Rewarded)
        sdk.start("""{"network": "vast", "vast": "$VAST"}""", *types.toTypedArray())
        // No network-specific click action is passed.
        sdk.showAndClick(types) {}
        // Sorting on endsWith("Rewarded") puts the Interstitial events (false) before the Rewarded
        // ones (true), and the stable sort keeps each type's own order.
        assertEquals(fullscreen, sdk.events.distinct().sortedBy { it.endsWith("Rewarded") })
    }

    @Test
    fun mraidLoadsAndShowsViewAndFullscreenAds() {
        val types = listOf(AdType.Banner, AdType.Mrec, AdType.Interstitial, AdType.Rewarded)
        sdk.start("""{"network": "mraid", "markup": "$MARKUP"}""", *types.toTypedArray())
        sdk.showAndClick(types) {}
        // Sorting by the ordinal of the type name after the space groups the events by type in
        // AdType order, which the expected list takes to be Banner, Mrec, Interstitial, Rewarded.
        assertEquals(
            listOf("Banner", "Mrec").flatMap { listOf("onAdLoaded $it", "onAdShown $it", "onAdClicked $it") } + fullscreen,
            sdk.events.distinct().sortedBy { AdType.valueOf(it.substringAfter(' ')).ordinal },
        )
    }

    @Test
    fun ownNativeLoadsShowsAndReportsItsClick() {
        // No icon or image is given, only title, description and click_url.
        sdk.start("""{"network": "own-native", "title": "Title", "description": "Text", "click_url": "https://advertiser.example/landing"}""", AdType.Native)
        sdk.showAndClick(listOf(AdType.Native)) {}
        assertEquals(listOf("onAdLoaded Native", "onAdShown Native", "onAdClicked Native"), sdk.events.distinct())
    }

    @Test
    fun adUnitsWithoutTheirMarkupFailAsIncorrectAdunit() {
        // None of these ad units carries "markup", "vast", "url" or "click_url", and each is
        // expected to fail as IncorrectAdunit.
        sdk.start(mapOf(AdType.Interstitial to "vast", AdType.Banner to "mraid", AdType.Native to "own-native").mapValues { """{"network": "${it.value}", "title": "T", "description": "D"}""" })
        // Sorting makes the check independent of the order the three failures arrive in.
        assertEquals(listOf(AdType.Banner, AdType.Interstitial, AdType.Native).map { "onAdFailedToLoad $it IncorrectAdunit" }, sdk.events.sorted())
    }

    @Test
    fun markupComesFromTheUrlWhenTheAdUnitHasNone() {
        // /mraid answers with the markup, and /vast answers with status 204 and no body, which is
        // expected to come back as NoFill.
        val creatives = sdk.serve("""{"/mraid": {"body": "$MARKUP"}, "/vast": {"status": 204}}""")
        sdk.start(mapOf(AdType.Interstitial to "mraid", AdType.Rewarded to "vast").mapValues { """{"network": "${it.value}", "url": "${creatives.url()}/${it.value}"}""" })
        // The server stops before the assertion, so both fetches must be over by the time start
        // returns.
        creatives.stop()
        // In the sorted strings, "onAdFailedToLoad" comes before "onAdLoaded" because F sorts
        // before L.
        assertEquals(listOf("onAdFailedToLoad Rewarded NoFill", "onAdLoaded Interstitial"), sdk.events.sorted())
    }

    @Test
    fun aBannerTooLargeIsScaledDownToHeight50OrFails() {
        // The screen is 320 dp wide: 400x100 fits as 200x50, 728x90 does not (404x50).
        for ((width, expected) in listOf(400 to "onAdLoaded Banner", 728 to "onAdFailedToLoad Banner IncorrectAdunit")) {
            // The height is always 100, and each start is expected to leave only its own single
            // event.
            sdk.start("""{"network": "mraid", "markup": "$MARKUP", "width": $width, "height": 100}""", AdType.Banner)
            assertEquals(listOf(expected), sdk.events)
        }
    }

    @Test
    fun iabErrorCodesMapToLoadingErrors() {
        // The recorder turns calls on the interstitial callback into sdk.events entries; the
        // params hold no restricted data, empty strings, zero close time and expiry, and skippable
        // set to true.
        val listener = VastInterstitialPresenter(sdk.recorder(UnifiedInterstitialCallback::class.java), VastAdParams(null, "", "", "", 0, 0, true))
        (0..7).forEach { listener.onVastLoadFailed(com.explorestack.iab.vast.VastRequest(), IabError(it)) }
        // Entry i is the expected result for IabError(i): code 0 and code 6 both give
        // InternalError, and code 4 and code 7 both give NoFill.
        val errors = listOf(LoadingError.InternalError, LoadingError.ConnectionError, LoadingError.IncorrectAdunit, LoadingError.IncorrectCreative,
            LoadingError.NoFill, LoadingError.TimeoutError, LoadingError.InternalError, LoadingError.NoFill)
        assertEquals(errors.map { "onAdLoadFailed $it" }, sdk.events.filter { it.startsWith("onAdLoadFailed") })
        // The same table is checked through IabUtils.mapError, so the listener and the helper must
        // agree.
        assertEquals(errors, (0..7).map { IabUtils.mapError(IabError(it)) })
    }
}
