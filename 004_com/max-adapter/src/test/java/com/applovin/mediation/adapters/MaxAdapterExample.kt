package com.applovin.mediation.adapters

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.listeners.MaxSignalCollectionListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterSignalCollectionParameters
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.google.android.libraries.ads.mobile.sdk.common.StandInAd
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** What the MAX host passes on each call. */
class MaxParams(
    private val placementId: String = "",
    private val adFormat: MaxAdFormat = MaxAdFormat.INTERSTITIAL,
    private val serverParameters: Bundle = Bundle(),
    private val localExtras: Map<String, Any> = emptyMap(),
    private val hasConsent: Boolean? = true,
    private val doNotSell: Boolean? = false,
) : MaxAdapterInitializationParameters, MaxAdapterResponseParameters, MaxAdapterSignalCollectionParameters {
    override fun getServerParameters() = serverParameters
    override fun getLocalExtraParameters() = localExtras
    override fun hasUserConsent() = hasConsent
    override fun isDoNotSell() = doNotSell
    override fun getThirdPartyAdPlacementId() = placementId
    override fun getBidResponse(): String? = null
    override fun getAdFormat() = adFormat
}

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
        adapter.initialize(MaxParams(serverParameters = appId), activity) { status, message ->
            println("  initialize: $status${message?.let { " ($it)" } ?: ""}")
            initialized = status == MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS
        }
        waitFor { initialized }

        adapter.collectSignal(MaxParams(adFormat = MaxAdFormat.REWARDED), activity, listener)

        step("interstitial") {
            adapter.loadInterstitialAd(MaxParams("interstitial-unit"), activity, listener)
            adapter.showInterstitialAd(MaxParams("interstitial-unit"), activity, listener)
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
                println("    prepareForInteraction: " + ad.prepareForInteraction(listOf(view.titleTextView, view.callToActionButton), view))
                content.addView(view)
                view.callToActionButton.performClick()
            }
        }
        adapter.onDestroy()
    }

    private fun step(name: String, block: () -> Unit) {
        println("  $name")
        block()
        waitFor { false }
    }

    /** Runs the main looper until the condition holds or 2 seconds have passed. */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 2_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (!condition() && System.currentTimeMillis() < deadline)
    }

    class PrintingListener : MaxInterstitialAdapterListener, MaxAppOpenAdapterListener, MaxRewardedAdapterListener,
        MaxAdViewAdapterListener, MaxNativeAdAdapterListener, MaxSignalCollectionListener {
        var adView: View? = null
        var nativeAd: MaxNativeAd? = null

        private fun print(event: String) = println("    $event")
        private fun Bundle?.text() = this?.keySet()?.joinToString(prefix = "{", postfix = "}") { "$it=${get(it)}" } ?: "{}"

        override fun onInterstitialAdLoaded(extraInfo: Bundle?) = print("onInterstitialAdLoaded ${extraInfo.text()}")
        override fun onInterstitialAdLoadFailed(error: MaxAdapterError) = print("onInterstitialAdLoadFailed $error")
        override fun onInterstitialAdDisplayed() = print("onInterstitialAdDisplayed")
        override fun onInterstitialAdDisplayFailed(error: MaxAdapterError) = print("onInterstitialAdDisplayFailed $error")
        override fun onInterstitialAdClicked() = print("onInterstitialAdClicked")
        override fun onInterstitialAdHidden() = print("onInterstitialAdHidden")

        override fun onAppOpenAdLoaded(extraInfo: Bundle?) = print("onAppOpenAdLoaded ${extraInfo.text()}")
        override fun onAppOpenAdLoadFailed(error: MaxAdapterError) = print("onAppOpenAdLoadFailed $error")
        override fun onAppOpenAdDisplayed() = print("onAppOpenAdDisplayed")
        override fun onAppOpenAdDisplayFailed(error: MaxAdapterError) = print("onAppOpenAdDisplayFailed $error")
        override fun onAppOpenAdClicked() = print("onAppOpenAdClicked")
        override fun onAppOpenAdHidden() = print("onAppOpenAdHidden")

        override fun onRewardedAdLoaded(extraInfo: Bundle?) = print("onRewardedAdLoaded ${extraInfo.text()}")
        override fun onRewardedAdLoadFailed(error: MaxAdapterError) = print("onRewardedAdLoadFailed $error")
        override fun onRewardedAdDisplayed() = print("onRewardedAdDisplayed")
        override fun onRewardedAdDisplayFailed(error: MaxAdapterError) = print("onRewardedAdDisplayFailed $error")
        override fun onRewardedAdClicked() = print("onRewardedAdClicked")
        override fun onRewardedAdHidden() = print("onRewardedAdHidden")
        override fun onUserRewarded(reward: MaxReward) = print("onUserRewarded $reward")

        override fun onAdViewAdLoaded(adView: View, extraInfo: Bundle?) {
            this.adView = adView
            print("onAdViewAdLoaded ${adView.javaClass.simpleName} ${extraInfo.text()}")
        }
        override fun onAdViewAdLoadFailed(error: MaxAdapterError) = print("onAdViewAdLoadFailed $error")
        override fun onAdViewAdDisplayed() = print("onAdViewAdDisplayed")
        override fun onAdViewAdClicked() = print("onAdViewAdClicked")

        override fun onNativeAdLoaded(nativeAd: MaxNativeAd, extraInfo: Bundle?) {
            this.nativeAd = nativeAd
            print("onNativeAdLoaded \"${nativeAd.title}\" | ${nativeAd.body} | ${nativeAd.callToAction} ${extraInfo.text()}")
        }
        override fun onNativeAdLoadFailed(error: MaxAdapterError) = print("onNativeAdLoadFailed $error")
        override fun onNativeAdDisplayed(extraInfo: Bundle?) = print("onNativeAdDisplayed")
        override fun onNativeAdClicked() = print("onNativeAdClicked")

        override fun onSignalCollected(signal: String) = print("onSignalCollected $signal")
        override fun onSignalCollectionFailed(errorMessage: String) = print("onSignalCollectionFailed $errorMessage")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            System.exit(if (JUnitCore.runClasses(MaxAdapterExample::class.java).wasSuccessful()) 0 else 1)
        }
    }
}
