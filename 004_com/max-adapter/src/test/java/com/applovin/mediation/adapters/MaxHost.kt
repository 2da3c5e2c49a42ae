/*
 * Plays the MAX host for adapter tests. MaxParams answers the three parameter interfaces from one
 * object built with named defaults. waitFor advances Robolectric's main looper until a condition
 * holds. PrintingListener implements the six listener interfaces: it prints each callback as a
 * line, appends it to events in call order, and keeps the last loaded banner view and native ad so
 * the caller can put them on screen. Tests compare events with expected strings, so the text
 * format here is part of what they check.
 */
package com.applovin.mediation.adapters

import android.os.Bundle
import android.os.Looper
import android.view.View
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxReward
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
    /**
     * hasConsent and doNotSell are nullable so a test can pass null for a flag that was never set;
     * by default consent is given and do-not-sell is off.
     */
    override fun hasUserConsent() = hasConsent
    override fun isDoNotSell() = doNotSell
    override fun getThirdPartyAdPlacementId() = placementId
    /**
     * No bid response is ever supplied, so loads run without one.
     */
    override fun getBidResponse(): String? = null
    override fun getAdFormat() = adFormat
}

/** Runs the main looper until the condition holds or 2 seconds have passed. */
fun waitFor(condition: () -> Boolean) {
    // The deadline is fixed at call time, 2000 ms from now, whatever the condition does.
    val deadline = System.currentTimeMillis() + 2_000
    // The do-while idles the looper at least once even if the condition already holds, so queued
    // main-thread work runs before returning.
    do {
        shadowOf(Looper.getMainLooper()).idle()
        // The 10 ms sleep gives background threads time to post their results. A condition that
        // never holds takes roughly 200 rounds before the deadline ends the loop. waitFor returns
        // either way and asserts nothing.
        Thread.sleep(10)
    } while (!condition() && System.currentTimeMillis() < deadline)
}

/** The MAX host's listener: prints each of the adapter's calls and keeps it in [events]. */
class PrintingListener : MaxInterstitialAdapterListener, MaxAppOpenAdapterListener, MaxRewardedAdapterListener,
    MaxAdViewAdapterListener, MaxNativeAdAdapterListener, MaxSignalCollectionListener {
    /**
     * Set by onAdViewAdLoaded, as nativeAd is by onNativeAdLoaded; each load overwrites the
     * previous value, and nothing clears them.
     */
    var adView: View? = null
    var nativeAd: MaxNativeAd? = null
    val events = mutableListOf<String>()

    private fun print(event: String) {
        events += event
        println("    $event")
    }
    /**
     * Renders extra info as {key=value, ...} in the bundle's key order, so keys ad_width=320 and
     * ad_height=50 give {ad_width=320, ad_height=50}. A null bundle and an empty one both give {}.
     */
    private fun Bundle?.text() = this?.keySet()?.joinToString(prefix = "{", postfix = "}") { "$it=${get(it)}" } ?: "{}"

    override fun onInterstitialAdLoaded(extraInfo: Bundle?) = print("onInterstitialAdLoaded ${extraInfo.text()}")
    /**
     * Failures print the MaxAdapterError's own string form, which tests match in full.
     */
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
        // The view is kept before printing, so the caller finds it in adView once this callback
        // has run.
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
    /**
     * Unlike the load's, the native display's extra info is not printed.
     */
    override fun onNativeAdDisplayed(extraInfo: Bundle?) = print("onNativeAdDisplayed")
    override fun onNativeAdClicked() = print("onNativeAdClicked")

    override fun onSignalCollected(signal: String) = print("onSignalCollected $signal")
    override fun onSignalCollectionFailed(errorMessage: String) = print("onSignalCollectionFailed $errorMessage")
}
