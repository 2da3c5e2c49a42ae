/*
 * Checks GoogleMediationAdapter from the MAX host's side under Robolectric, using MaxParams,
 * waitFor and PrintingListener from the host helpers. The first test initialises the adapter,
 * loads, shows and clicks an interstitial and a banner, then loads an unknown unit, and compares
 * the listener's recorded calls with an exact list. The second checks how LoadAdError codes map
 * onto MaxAdapterError. The third checks the gad_rdp preference that the doNotSell flag writes.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapters.nextgen.toMaxAdapterError
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError.ErrorCode
import com.google.android.libraries.ads.mobile.sdk.common.StandInAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GoogleMediationAdapterTest {
    @Test
    fun maxHostInitialisesThenLoadsAndShowsAnInterstitialAndABanner() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = GoogleMediationAdapter(AppLovinSdk.getInstance("key", AppLovinSdkSettings(activity), activity))
        val listener = PrintingListener()
        var status: MaxAdapter.InitializationStatus? = null
        val appId = Bundle().apply { putString("app_id", "ca-app-pub-0000000000000000~0000000000") }
        // The completion callback only sets status, and waitFor pumps the main looper until status
        // is set or 2 seconds pass, so a callback that never comes shows up as a null status in
        // the assertion.
        adapter.initialize(MaxParams(serverParameters = appId), activity) { s, _ -> status = s }
        waitFor { status != null }
        assertEquals(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, status)

        adapter.loadInterstitialAd(MaxParams("interstitial-unit"), activity, listener)
        adapter.showInterstitialAd(MaxParams("interstitial-unit"), activity, listener)
        StandInAd.lastShown()!!.performClick()
        adapter.loadAdViewAd(MaxParams("banner-unit"), MaxAdFormat.BANNER, activity, listener)
        // Attaching the loaded banner to the activity's content puts it on screen; the expected
        // list has onAdViewAdDisplayed between the load and the click.
        activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(listener.adView)
        listener.adView!!.performClick()
        // An unknown unit must fail with MAX code 4, Bad Request, and the message keeps the
        // network's own code 1.
        adapter.loadInterstitialAd(MaxParams("invalid-unit"), activity, listener)

        // Lists compare element by element, so a missing, extra or reordered callback fails the
        // test.
        assertEquals(listOf(
            "onInterstitialAdLoaded {creative_id=stand-in:interstitial-unit}",
            "onInterstitialAdDisplayed", "onInterstitialAdHidden", "onInterstitialAdClicked",
            "onAdViewAdLoaded AdView {ad_width=320, creative_id=stand-in:banner-unit, ad_height=50}",
            "onAdViewAdDisplayed", "onAdViewAdClicked",
            "onInterstitialAdLoadFailed MaxAdapterError(4, Bad Request, network 1: Unknown ad unit id: invalid-unit)",
        ), listener.events)
    }

    @Test
    fun loadErrorsMapToMaxErrorsKeepingTheNetworkCode() {
        // Builds an error with the given code and message "m" and returns the MAX error it maps
        // to.
        fun map(code: ErrorCode) = LoadAdError(code, "m").toMaxAdapterError()
        assertEquals(MaxAdapterError.NO_FILL.code, map(ErrorCode.NO_FILL).code)
        assertEquals(MaxAdapterError.INVALID_CONFIGURATION.code, map(ErrorCode.INVALID_AD_UNIT_ID).code)
        assertEquals(MaxAdapterError.BAD_REQUEST.code, map(ErrorCode.INVALID_AD_STRING).code)
        // A code of the other SDK version
        assertEquals(MaxAdapterError.UNSPECIFIED.code, map(ErrorCode.NOT_FOUND).code)
        // Whatever MAX code is chosen, the network's own numeric code is kept as
        // thirdPartySdkErrorCode.
        assertEquals(ErrorCode.TIMEOUT.value, map(ErrorCode.TIMEOUT).thirdPartySdkErrorCode)
    }

    @Test
    fun doNotSellIsKeptInThePreferencesOnlyWhileSet() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = GoogleMediationAdapter(AppLovinSdk.getInstance("key", AppLovinSdkSettings(activity), activity))
        val prefs = activity.getSharedPreferences("${activity.packageName}_preferences", Context.MODE_PRIVATE)
        val listener = PrintingListener()

        adapter.loadInterstitialAd(MaxParams("unit", doNotSell = true), activity, listener)
        // getInt defaults to 0, so reading 1 shows that the load wrote the flag.
        assertEquals(1, prefs.getInt("gad_rdp", 0))
        adapter.loadInterstitialAd(MaxParams("unit", doNotSell = null), activity, listener)
        // A null doNotSell, meaning not set, removes the key rather than writing 0.
        assertFalse(prefs.contains("gad_rdp"))
    }
}
