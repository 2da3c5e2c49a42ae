/*
 * Loads a Yandex banner for Appodeal. It picks a size from the banner params, creates a
 * BannerAdView wired to a BannerAdListener, and starts loading with an optional location and extra
 * parameters. The view is kept in adView so onDestroy can destroy it and drop the reference. Load
 * results reach the callback only through the listener.
 */
package com.appodeal.ads.adapters.yandex.banner

import com.appodeal.ads.adapters.yandex.YandexAdUnitParams
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedBanner
import com.appodeal.ads.unified.UnifiedBannerCallback
import com.appodeal.ads.unified.UnifiedBannerParams
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest

internal class YandexBanner : UnifiedBanner<YandexAdUnitParams>() {
    /**
     * Assigned as soon as the view is created, so onDestroy can release it even if loading never
     * finishes.
     */
    private var adView: BannerAdView? = null

    override fun onDestroy() {
        adView?.destroy()
        adView = null
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedBannerParams,
        adUnitParams: YandexAdUnitParams,
        callback: UnifiedBannerCallback
    ) {
        val context = contextProvider.applicationContext
        val adSize = adTypeParams.run {
            // Smart banners take priority: when both checks pass, the inline size bounded by max
            // width and height is used. The fixed 320x50 size applies when neither check passes.
            when {
                useSmartBanners(context) -> {
                    // Refresh on rotate is turned on only for the inline size, which is computed
                    // from the current max width and height.
                    setRefreshOnRotate(true)
                    BannerAdSize.inlineSize(
                        context,
                        getMaxWidth(context),
                        getMaxHeight(context)
                    )
                }
                needLeaderBoard(context) -> BannerAdSize.fixedSize(context, 728, 90)
                else -> BannerAdSize.fixedSize(context, 320, 50)
            }
        }

        val banner = BannerAdView(context).also {
            adView = it
        }
        banner.setAdSize(adSize)
        banner.setAdUnitId(adUnitParams.adUnitId)
        // The listener gets this same view so it can read back the size set above when loading
        // completes.
        banner.setBannerAdEventListener(BannerAdListener(callback, banner))
        val adRequest = AdRequest.Builder().apply {
            // A null location or null parameters leave the request unset rather than passing null.
            adUnitParams.location?.let(::setLocation)
            adUnitParams.parameters?.let(::setParameters)
        }.build()
        banner.loadAd(adRequest)
    }
}
