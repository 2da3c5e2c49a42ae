/*
 * Adapts the Google mobile ads banner API to the mediation layer's UnifiedBanner contract. load
 * picks an ad size from the unit settings and the context, builds a request with the mute flag and
 * common params, and loads it into a new AdView. On success the BannerAd is kept and wired to an
 * event callback, then the view and a target height are handed back through onMainThread. adView
 * and bannerAd hold the latest load's objects until onDestroy releases them.
 */
package com.appodeal.ads.adapters.admob.banner

import android.content.Context
import com.appodeal.ads.adapters.admob.AdmobAdUnitParams
import com.appodeal.ads.adapters.admob.unified.AdmobViewAdEventCallback
import com.appodeal.ads.adapters.admob.unified.applyCommonParams
import com.appodeal.ads.adapters.admob.unified.onMainThread
import com.appodeal.ads.adapters.admob.unified.toLoadingError
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedBanner
import com.appodeal.ads.unified.UnifiedBannerCallback
import com.appodeal.ads.unified.UnifiedBannerParams
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize
import com.google.android.libraries.ads.mobile.sdk.banner.AdView
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.common.VideoOptions

/**
 * Fallback heights, used only when the chosen AdSize reports no positive height.
 */
private const val LEADERBOARD_HEIGHT_DP = 90
private const val BANNER_HEIGHT_DP = 50

class AdmobBanner : UnifiedBanner<AdmobAdUnitParams>() {

    private var adView: AdView? = null
    private var bannerAd: BannerAd? = null

    /**
     * Adaptive sizing needs both a unit flag (adaptive or smart) and useSmartBanners agreeing for
     * this context; otherwise needLeaderBoard picks between LEADERBOARD and BANNER.
     */
    private fun UnifiedBannerParams.resolveAdSize(context: Context, adUnitParams: AdmobAdUnitParams): AdSize =
        if ((adUnitParams.useAdaptiveBanner || adUnitParams.useSmartBanner) && useSmartBanners(context)) {
            // Adaptive size depends on the current orientation, so reload on rotation.
            setRefreshOnRotate(true)
            AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, getMaxWidth(context))
        } else if (needLeaderBoard(context)) {
            AdSize.LEADERBOARD
        } else {
            AdSize.BANNER
        }

    /**
     * Worked case: a size with height 0 that equals LEADERBOARD yields 90, and any other size with
     * height 0 yields 50.
     */
    private fun resolveTargetHeight(size: AdSize): Int = when {
        size.height > 0 -> size.height
        size == AdSize.LEADERBOARD -> LEADERBOARD_HEIGHT_DP
        else -> BANNER_HEIGHT_DP
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedBannerParams,
        adUnitParams: AdmobAdUnitParams,
        callback: UnifiedBannerCallback,
    ) {
        // A resumed activity is preferred, and the application context is used when none is
        // resumed.
        val context = contextProvider.resumedActivity ?: contextProvider.applicationContext
        val size = adTypeParams.resolveAdSize(context, adUnitParams)
        val targetHeight = resolveTargetHeight(size)

        val view = AdView(context)
        // Stored before loading, so onDestroy can release the view even when the load never
        // completes.
        adView = view

        val request = BannerAdRequest.Builder(adUnitParams.key, size)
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
                    // The lambda gives the event callback access to the loaded ad's response info.
                    loadedAd.adEventCallback = AdmobViewAdEventCallback(callback) { loadedAd.responseInfo }
                    // The caller gets the AdView, not the BannerAd, to display.
                    onMainThread { callback.onAdLoaded(view, targetHeight) }
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    onMainThread {
                        callback.printError(adError.message, adError.code.value)
                        // Any error that toLoadingError cannot map is reported as NoFill, after
                        // the raw message and code are printed.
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
