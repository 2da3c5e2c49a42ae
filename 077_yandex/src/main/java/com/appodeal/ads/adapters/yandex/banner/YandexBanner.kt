/*
 * Loads a Yandex banner for the unified banner pipeline and reports its events back. load picks a
 * size from the banner params, creates a BannerAdView, attaches a BannerListener and starts a
 * request. BannerListener forwards load results, impression revenue and clicks to the
 * UnifiedBannerCallback. The view is kept in bannerView so onDestroy can destroy it and clear the
 * reference.
 */
package com.appodeal.ads.adapters.yandex.banner

import com.appodeal.ads.adapters.yandex.YandexAdUnitParams
import com.appodeal.ads.adapters.yandex.mapError
import com.appodeal.ads.adapters.yandex.mapRevenue
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedBanner
import com.appodeal.ads.unified.UnifiedBannerCallback
import com.appodeal.ads.unified.UnifiedBannerParams
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

class YandexBanner : UnifiedBanner<YandexAdUnitParams>() {

    var bannerView: BannerAdView? = null

    override fun onDestroy() {
        bannerView?.destroy()
        bannerView = null
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedBannerParams,
        adUnitParams: YandexAdUnitParams,
        callback: UnifiedBannerCallback
    ) {
        with(contextProvider.applicationContext) {
            // Smart banners win over the leaderboard check; when neither applies, the fixed 320x50
            // size is used.
            val bannerSize = when {
                adTypeParams.useSmartBanners(this) -> {
                    // Refresh on rotation is requested only for the inline size, which is built
                    // from the current max width and height.
                    setRefreshOnRotate(true)
                    BannerAdSize.inlineSize(this, adTypeParams.getMaxWidth(this), adTypeParams.getMaxHeight(this))
                }
                adTypeParams.needLeaderBoard(this) -> {
                    BannerAdSize.fixedSize(this, 728, 90)
                }
                else -> {
                    BannerAdSize.fixedSize(this, 320, 50)
                }
            }
            BannerAdView(this).also {
                // The view is stored before loading starts, so onDestroy can release it even if no
                // load callback ever arrives.
                bannerView = it
                it.setAdSize(bannerSize)
                it.setAdUnitId(adUnitParams.adUnitId)
                it.setBannerAdEventListener(BannerListener(callback, it))
                it.loadAd(
                    AdRequest.Builder()
                        .apply {
                            // Location and parameters are set only when non-null; otherwise the
                            // builder keeps its defaults.
                            adUnitParams.location?.let(::setLocation)
                            adUnitParams.parameters?.let(::setParameters)
                        }.build()
                )
            }
        }
    }

    class BannerListener(
        val callback: UnifiedBannerCallback,
        val bannerView: BannerAdView
    ) : BannerAdEventListener {

        override fun onAdLoaded() {
            // A loaded view with no ad size is reported as failed with IncorrectAdunit; otherwise
            // the view and its height go to the callback.
            bannerView.adSize?.run {
                callback.onAdLoaded(bannerView, height)
            } ?: callback.onAdLoadFailed(LoadingError.IncorrectAdunit)
        }

        override fun onAdFailedToLoad(error: AdRequestError) {
            // The raw Yandex description and code are logged before the mapped error is reported.
            callback.printError(error.description, error.code)
            callback.onAdLoadFailed(error.mapError())
        }

        override fun onImpression(impressionData: ImpressionData?) {
            callback.onAdRevenueReceived(impressionData.mapRevenue())
        }

        override fun onAdClicked() {
            callback.onAdClicked()
        }

        /**
         * Leaving and returning to the app are not forwarded to the callback.
         */
        override fun onLeftApplication() {}

        override fun onReturnedToApplication() {}
    }
}
