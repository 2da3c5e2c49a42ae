/*
 * Runs GoogleMediationAdapter through the calls a MAX host makes, in a fixed order: initialise,
 * collect a rewarded signal, then interstitial, failing interstitial, app open, rewarded, banner
 * and native. All steps share one activity and one PrintingListener. The activity's content view
 * serves as the host's container, and the listener's adView and nativeAd hand each loaded view to
 * the code that places it. Each step drains the main looper before the next begins, so its printed
 * callbacks appear under its own heading. The adapter is destroyed after the last step.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.google.android.libraries.ads.mobile.sdk.common.StandInAd
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Does the MAX SDK's part with the stand-in SDKs: creates Google's bidding adapter, initialises it,
 * collects a signal and loads and shows each ad format through it, printing the adapter's listener
 * calls. Not a test: run it with main or -Dtest=MaxAdapterExample.
 */
@RunWith(RobolectricTestRunner::class)
class MaxAdapterExample {
    private val listener = PrintingListener()

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val adapter = GoogleMediationAdapter(AppLovinSdk.getInstance("max-sdk-key", AppLovinSdkSettings(activity), activity))
        println("${adapter.networkName} adapter ${adapter.adapterVersion} on SDK ${adapter.sdkVersion}")

        var initialized = false
        val appId = Bundle().apply { putString("app_id", "ca-app-pub-0000000000000000~0000000000") }
        // Any status other than INITIALIZED_SUCCESS leaves initialized false; waitFor then gives
        // up after 2 seconds and the run carries on without failing.
        adapter.initialize(MaxParams(serverParameters = appId), activity) { status, message ->
            println("  initialize: $status${message?.let { " ($it)" } ?: ""}")
            initialized = status == MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS
        }
        waitFor { initialized }

        // The result arrives in onSignalCollected or onSignalCollectionFailed; only the ad format
        // is set here, and the placement id keeps its default.
        adapter.collectSignal(MaxParams(adFormat = MaxAdFormat.REWARDED), activity, listener)

        step("interstitial") {
            adapter.loadInterstitialAd(MaxParams("interstitial-unit"), activity, listener)
            adapter.showInterstitialAd(MaxParams("interstitial-unit"), activity, listener)
            // ?. skips the click when StandInAd.lastShown() returns null, that is, when no ad was
            // shown.
            StandInAd.lastShown()?.performClick()
        }
        step("interstitial, unknown placement") {
            adapter.loadInterstitialAd(MaxParams("invalid-unit"), activity, listener)
        }
        step("app open") {
            adapter.loadAppOpenAd(MaxParams("app-open-unit"), activity, listener)
            adapter.showAppOpenAd(MaxParams("app-open-unit"), activity, listener)
            StandInAd.lastShown()?.performClick()
        }
        step("rewarded") {
            val reward = Bundle().apply { putString("currency", "coins"); putInt("amount", 10) }
            adapter.loadRewardedAd(MaxParams("rewarded-unit"), activity, listener)
            // The reward's currency and amount go in with the show call, not with the load.
            adapter.showRewardedAd(MaxParams("rewarded-unit", serverParameters = reward), activity, listener)
            StandInAd.lastShown()?.performClick()
        }
        step("banner") {
            adapter.loadAdViewAd(MaxParams("banner-unit"), MaxAdFormat.BANNER, activity, listener)
            // The host puts the ad view on screen, where the user clicks it.
            listener.adView?.let { content.addView(it); it.performClick() }
        }
        step("native") {
            adapter.loadNativeAd(MaxParams("native-unit"), activity, listener)
            // The host renders the native ad in its view and lets the adapter take it over.
            listener.nativeAd?.let { ad ->
                val view = MaxNativeAdView(ad, "", activity)
                // Registers the title and call-to-action views as clickable and prints whatever
                // prepareForInteraction returns.
                println("    prepareForInteraction: " + ad.prepareForInteraction(listOf(view.titleTextView, view.callToActionButton), view))
                content.addView(view)
                view.callToActionButton.performClick()
            }
        }
        adapter.onDestroy()
    }

    /**
     * The condition in waitFor { false } never holds, so the looper is always pumped for the full
     * 2 seconds. This lets callbacks the block started arrive before the next step prints its
     * name.
     */
    private fun step(name: String, block: () -> Unit) {
        println("  $name")
        block()
        waitFor { false }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // JUnitCore runs the class through its @RunWith runner; the process exits with 0 when
            // the run succeeded and 1 otherwise.
            System.exit(if (JUnitCore.runClasses(MaxAdapterExample::class.java).wasSuccessful()) 0 else 1)
        }
    }
}
