/*
 * Loads a fixed-size medium rectangle ad through the Google ads SDK into a new AdView for the
 * mediation layer's UnifiedMrec contract. The request uses MEDIUM_RECTANGLE, the unit's mute
 * setting and the common params. On success the BannerAd is kept, its events are wired to the
 * mediation callback, and the view is returned through onMainThread, while unmapped load errors
 * become NoFill. adView and bannerAd hold the latest load's objects until onDestroy destroys the
 * ad, then its view.
 */
package com.appodeal.ads.adapters.admob.mrec

import com.appodeal.ads.adapters.admob.AdmobAdUnitParams
import com.appodeal.ads.adapters.admob.unified.AdmobViewAdEventCallback
import com.appodeal.ads.adapters.admob.unified.applyCommonParams
import com.appodeal.ads.adapters.admob.unified.onMainThread
import com.appodeal.ads.adapters.admob.unified.toLoadingError
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedMrec
import com.appodeal.ads.unified.UnifiedMrecCallback
import com.appodeal.ads.unified.UnifiedMrecParams
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize
import com.google.android.libraries.ads.mobile.sdk.banner.AdView
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.common.VideoOptions

class AdmobMrec : UnifiedMrec<AdmobAdUnitParams>() {

    /**
     * Set at the start of load, before any result arrives.
     */
    private var adView: AdView? = null
    /**
     * Set only when a load succeeds.
     */
    private var bannerAd: BannerAd? = null

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedMrecParams,
        adUnitParams: AdmobAdUnitParams,
        callback: UnifiedMrecCallback,
    ) {
        // A resumed activity is preferred, and the application context is used when none is
        // resumed.
        val context = contextProvider.resumedActivity ?: contextProvider.applicationContext
        val view = AdView(context)
        adView = view

        // The size is fixed, so unlike a banner no height is computed or passed to onAdLoaded.
        val request = BannerAdRequest.Builder(adUnitParams.key, AdSize.MEDIUM_RECTANGLE)
            .setVideoOptions(
                VideoOptions.Builder()
                    .setStartMuted(adUnitParams.isMuted)
                    .build(),
            )
            .applyCommonParams(adUnitParams)
            .build()

        view.loadAd(
            request,
            object : AdLoadCallback<BannerAd> {
                override fun onAdLoaded(loadedAd: BannerAd) {
                    bannerAd = loadedAd
                    // Events are wired before success is reported, so the callback is in place by
                    // the time the caller gets the view.
                    loadedAd.adEventCallback = AdmobViewAdEventCallback(callback) { loadedAd.responseInfo }
                    onMainThread { callback.onAdLoaded(view) }
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    onMainThread {
                        callback.printError(adError.message, adError.code.value)
                        // The raw message and code are printed first, then any error
                        // toLoadingError cannot map is reported as NoFill.
                        callback.onAdLoadFailed(adError.toLoadingError() ?: LoadingError.NoFill)
                    }
                }
            },
        )
    }

    /**
     * The ad is destroyed before its view, and both fields are nulled so a repeated call does
     * nothing.
     */
    override fun onDestroy() {
        bannerAd?.destroy()
        bannerAd = null
        adView?.destroy()
        adView = null
    }
}
