/*
 * Loads a Yandex banner for the Appodeal unified banner pipeline. load picks a size from the
 * params, builds a BannerAdView bound to the ad unit and starts a request. The nested listener
 * reports the outcome to the callback. The view is kept in a field so onDestroy can destroy it,
 * and each later load replaces that field with a new view.
 */
package com.appodeal.ads.adapters.yandex.banner

import com.appodeal.ads.adapters.yandex.AdNetworkParams
import com.appodeal.ads.adapters.yandex.toAdRevenue
import com.appodeal.ads.adapters.yandex.toAppodealError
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

class BannerAdapter : UnifiedBanner<AdNetworkParams>() {
    /**
     * Set in load before the request starts and cleared by onDestroy; null before the first load.
     */
    var bannerView: BannerAdView? = null

    override fun onDestroy() {
        bannerView?.destroy()
        bannerView = null
    }

    override fun load(
        contextProvider: ContextProvider,
        params: UnifiedBannerParams,
        networkParams: AdNetworkParams,
        callback: UnifiedBannerCallback
    ) {
        val activity = contextProvider.resumedActivity
        // Without a resumed activity there is no context to size or build the view, so loading
        // fails at once with an internal error.
        if (activity == null) {
            callback.onAdLoadFailed(LoadingError.InternalError)
            return
        }
        // Smart banners are checked first. They use a sticky size spanning the max width and set
        // the banner to refresh on rotation. Otherwise a needed leaderboard gives 728x90, and
        // anything else gets the 320x50 default.
        val bannerSize = if (params.useSmartBanners(activity)) {
            isRefreshOnRotate = true
            BannerAdSize.stickySize(activity, params.getMaxWidth(activity))
        } else if (params.needLeaderBoard(activity)) {
            BannerAdSize.fixedSize(activity, 728, 90)
        } else {
            BannerAdSize.fixedSize(activity, 320, 50)
        }
        val bannerView = BannerAdView(activity)
        this.bannerView = bannerView
        bannerView.setAdSize(bannerSize)
        bannerView.setAdUnitId(networkParams.adUnitId)
        bannerView.setBannerAdEventListener(BannerAdListener(callback, bannerView))
        val adRequest = AdRequest.Builder().apply {
            // Location and extra parameters are added to the request only when they are present.
            networkParams.location?.let {
                setLocation(it)
            }
            networkParams.params?.let {
                setParameters(it)
            }
        }.build()
        bannerView.loadAd(adRequest)
    }

    class BannerAdListener(
        val callback: UnifiedBannerCallback,
        val bannerView: BannerAdView
    ) : BannerAdEventListener {
        override fun onAdLoaded() {
            // The view itself is passed on with its reported width and height; if the view reports
            // no size, the load counts as failed with IncorrectAdunit.
            bannerView.getAdSize()?.let {
                callback.onAdLoaded(bannerView, it.width, it.height)
            } ?: callback.onAdLoadFailed(LoadingError.IncorrectAdunit)
        }

        override fun onAdFailedToLoad(error: AdRequestError) {
            callback.printError(error.description, error.code)
            callback.onAdLoadFailed(error.toAppodealError())
        }

        override fun onLeftApplication() = Unit

        override fun onReturnedToApplication() = Unit

        override fun onImpression(impressionData: ImpressionData?) {
            callback.onAdRevenueReceived(impressionData.toAdRevenue())
        }

        override fun onAdClicked() {
            callback.onAdClicked()
        }
    }
}
