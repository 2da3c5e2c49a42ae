/*
 * Sets up the shared Google next-gen adapter for bidding and adds MAX signal collection.
 * collectSignal first checks that the Google SDK is initialized. It then picks a requester type
 * from the bidder server parameter, builds a format-specific signal request and hands it to
 * MobileAds.generateSignal. Each path ends in either onSignalCollected or
 * onSignalCollectionFailed. buildSignalRequest decides the request type by format and throws for
 * formats it does not cover, and collectSignal turns that into a failure.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.applovin.impl.sdk.utils.BundleUtils
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxSignalProvider
import com.applovin.mediation.adapter.listeners.MaxSignalCollectionListener
import com.applovin.mediation.adapter.parameters.MaxAdapterSignalCollectionParameters
import com.applovin.sdk.AppLovinSdk
import com.google.android.libraries.ads.mobile.sdk.MobileAds
import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenSignalRequest
import com.google.android.libraries.ads.mobile.sdk.banner.BannerSignalRequest
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialSignalRequest
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeSignalRequest
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedSignalRequest
import com.google.android.libraries.ads.mobile.sdk.signal.Signal
import com.google.android.libraries.ads.mobile.sdk.signal.SignalError
import com.google.android.libraries.ads.mobile.sdk.signal.SignalGenerationCallback
import com.google.android.libraries.ads.mobile.sdk.signal.SignalRequest
import com.applovin.mediation.adapters.nextgen.toSignalErrorMessage

class GoogleMediationAdapter(sdk: AppLovinSdk) : GoogleNextGenMediationAdapterBase(sdk), MaxSignalProvider {

    override val networkName: String get() = "Google"

    override val disablesMediationAdapterInitialization: Boolean get() = true

    override val supportsBidding: Boolean get() = true

    override fun requestAgent(isDv360Bidding: Boolean): String = if (isDv360Bidding) {
        "applovin_dv360"
    } else {
        "applovin"
    }

    /**
     * Waits unless the server sets init_without_callback. A missing key reads as false, so waiting
     * is the default.
     */
    override fun waitsForInitializationCallback(serverParameters: Bundle): Boolean = !serverParameters.getBoolean("init_without_callback")

    override fun collectSignal(parameters: MaxAdapterSignalCollectionParameters, activity: Activity?, callback: MaxSignalCollectionListener) {
        // Fails at once, without calling generateSignal, when the SDK reports it is not
        // initialized.
        if (!MobileAds.isInitialized()) {
            callback.onSignalCollectionFailed("Google SDK is not initialized yet")
            return
        }
        // The match ignores case and defaults to an empty string, so "DV360" gives
        // requester_type_3 and a missing bidder gives requester_type_2.
        val signalType = if ("dv360".equals(BundleUtils.getString("bidder", "", parameters.serverParameters), ignoreCase = true)) {
            "requester_type_3"
        } else {
            "requester_type_2"
        }
        // Only IllegalArgumentException is caught here. Its message, or a format-based message
        // when it has none, goes to the failure callback.
        val request = try {
            buildSignalRequest(signalType, parameters, getContext(activity))
        } catch (e: IllegalArgumentException) {
            val errorMessage = e.message ?: "Unsupported ad format: ${parameters.adFormat}"
            log("Signal collection failed with error: $errorMessage")
            callback.onSignalCollectionFailed(errorMessage)
            return
        }
        // The result arrives through this callback. Success passes the raw signal string to MAX;
        // failure passes a message converted from the SignalError.
        MobileAds.generateSignal(request, object : SignalGenerationCallback {
            override fun onSuccess(signal: Signal) {
                log("Signal collection successful")
                callback.onSignalCollected(signal.signalString)
            }

            override fun onFailure(signalError: SignalError) {
                val errorMessage = signalError.toSignalErrorMessage()
                log("Signal collection failed with error: $errorMessage")
                callback.onSignalCollectionFailed(errorMessage)
            }
        })
    }

    /**
     * The order of checks matters. Native is tested first, so the is_native server flag overrides
     * the format: a banner format with is_native true gets a NativeSignalRequest. Ad view formats
     * come next, then interstitial, rewarded and app open. Each builder gets the shared MAX
     * parameters through applyMaxParameters.
     */
    private fun buildSignalRequest(signalType: String, parameters: MaxAdapterSignalCollectionParameters, context: Context): SignalRequest {
        val format = parameters.adFormat
        return if (parameters.serverParameters.getBoolean("is_native") || format == MaxAdFormat.NATIVE) {
            NativeSignalRequest.Builder(signalType)
                .setNativeAdTypes(listOf(NativeAd.NativeAdType.NATIVE))
                .setAdChoicesPlacement(adChoicesPlacement(parameters))
                .applyMaxParameters(parameters, context, format)
                .build()
        } else if (format.isAdViewAd) {
            // Adaptive sizing is on only when adaptive_banner is the String "true" in any letter
            // case. A Boolean true fails the as? String cast and counts as false.
            val isAdaptiveBanner = "true".equals(parameters.localExtraParameters["adaptive_banner"] as? String, ignoreCase = true)
            BannerSignalRequest.Builder(signalType)
                .setAdSize(toAdSize(format, isAdaptiveBanner, parameters, context))
                .applyMaxParameters(parameters, context, format)
                .build()
        } else if (format == MaxAdFormat.INTERSTITIAL) {
            InterstitialSignalRequest.Builder(signalType)
                .applyMaxParameters(parameters, context, format)
                .build()
        } else if (format == MaxAdFormat.REWARDED) {
            RewardedSignalRequest.Builder(signalType)
                .applyMaxParameters(parameters, context, format)
                .build()
        } else if (format == MaxAdFormat.APP_OPEN) {
            AppOpenSignalRequest.Builder(signalType)
                .applyMaxParameters(parameters, context, format)
                .build()
        } else {
            // Caught in collectSignal and reported as a failed signal collection.
            throw IllegalArgumentException("Unsupported ad format: $format")
        }
    }
}
