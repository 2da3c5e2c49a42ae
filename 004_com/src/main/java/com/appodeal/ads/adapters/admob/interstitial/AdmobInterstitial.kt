/*
 * Loads a full-screen interstitial through the Google ads SDK and shows it later on request. load
 * builds a request from the unit key and common params. On success the ad is stored and wired to
 * an interstitial event callback before onAdLoaded is reported through onMainThread, while
 * failures map to a LoadingError or to NoFill. show relies on a prior successful load and
 * otherwise reports ErrorDuringShow, and onDestroy detaches the callback and releases the ad.
 */
package com.appodeal.ads.adapters.admob.interstitial

import android.app.Activity
import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.admob.AdmobAdUnitParams
import com.appodeal.ads.adapters.admob.unified.AdmobInterstitialAdEventCallback
import com.appodeal.ads.adapters.admob.unified.applyCommonParams
import com.appodeal.ads.adapters.admob.unified.onMainThread
import com.appodeal.ads.adapters.admob.unified.toLoadingError
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedInterstitial
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.appodeal.ads.unified.UnifiedInterstitialParams
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd

class AdmobInterstitial : UnifiedInterstitial<AdmobAdUnitParams>() {

    /**
     * Null until a load succeeds and again after onDestroy, and show checks it.
     */
    private var interstitialAd: InterstitialAd? = null

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedInterstitialParams,
        adUnitParams: AdmobAdUnitParams,
        callback: UnifiedInterstitialCallback,
    ) {
        // Only the key and the common params go into the request; no size or video options are
        // set.
        val request = AdRequest.Builder(adUnitParams.key)
            .applyCommonParams(adUnitParams)
            .build()
        InterstitialAd.load(
            request,
            object : AdLoadCallback<InterstitialAd> {
                override fun onAdLoaded(loadedAd: InterstitialAd) {
                    // Stored before onAdLoaded is reported, so a show that follows finds the ad.
                    interstitialAd = loadedAd
                    loadedAd.setAdEventCallback(
                        AdmobInterstitialAdEventCallback(callback) { loadedAd.responseInfo },
                    )
                    onMainThread { callback.onAdLoaded() }
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    onMainThread {
                        callback.printError(adError.message, adError.code.value)
                        // An unmapped error falls back to NoFill.
                        callback.onAdLoadFailed(adError.toLoadingError() ?: LoadingError.NoFill)
                    }
                }
            },
        )
    }

    override fun show(activity: Activity, callback: UnifiedInterstitialCallback) {
        // Read once into a local, so the null check and the show call use the same instance.
        val currentInterstitial = interstitialAd
        if (currentInterstitial != null) {
            currentInterstitial.show(activity)
        } else {
            // Showing before a successful load, or after onDestroy, ends here.
            callback.onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow)
        }
    }

    override fun onDestroy() {
        // The event callback is cleared before destroy, so the ad holds no link to the mediation
        // callback afterwards.
        interstitialAd?.setAdEventCallback(null)
        interstitialAd?.destroy()
        interstitialAd = null
    }
}
