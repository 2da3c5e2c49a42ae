/*
 * Loads a Yandex banner for the Appodeal unified banner interface. load picks a size, builds a
 * BannerAdView on the resumed activity, keeps it in bannerView and starts the request.
 * BannerAdListener then turns the view's events into UnifiedBannerCallback calls. onDestroy
 * destroys the stored view and drops it.
 */
package com.appodeal.ads.adapters.yandex.banner

import com.appodeal.ads.adapters.yandex.YandexAdUnitParams
import com.appodeal.ads.adapters.yandex.toAdRevenue
import com.appodeal.ads.adapters.yandex.toLoadingError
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

internal class YandexBannerAd : UnifiedBanner<YandexAdUnitParams>() {

    /**
     * Set during load and read by onDestroy; it stays null when load fails because no activity is
     * resumed.
     */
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
        // The banner view is built on an activity, so with no resumed activity the load fails at
        // once with InternalError and no view is created.
        val activity = contextProvider.resumedActivity ?: run {
            callback.onAdLoadFailed(LoadingError.InternalError)
            return
        }

        // The sticky size is tried first, then the 728x90 leaderboard, and 320x50 is the fallback;
        // only the sticky branch turns on refresh on rotation.
        val adSize: BannerAdSize = when {
            adTypeParams.useSmartBanners(activity) -> {
                setRefreshOnRotate(true)
                BannerAdSize.stickySize(activity, adTypeParams.getMaxWidth(activity))
            }

            adTypeParams.needLeaderBoard(activity) ->
                BannerAdSize.fixedSize(activity, 728, 90)

            else -> BannerAdSize.fixedSize(activity, 320, 50)
        }

        // The view is stored in the field so onDestroy can release it, while the local name is
        // used for the setup below.
        val bannerView = BannerAdView(activity).also { this.bannerView = it }
        bannerView.setAdSize(adSize)
        bannerView.setAdUnitId(adUnitParams.adUnitId)
        bannerView.setBannerAdEventListener(
            BannerAdListener(
                callback = callback,
                bannerView = bannerView
            )
        )
        // Location and parameters are added to the request only when present.
        val adRequest = AdRequest.Builder().apply {
            adUnitParams.location?.let(this::setLocation)
            adUnitParams.parameters?.let(this::setParameters)
        }.build()
        bannerView.loadAd(adRequest)
    }

    class BannerAdListener(
        val callback: UnifiedBannerCallback,
        val bannerView: BannerAdView
    ) : BannerAdEventListener {

        override fun onAdLoaded() {
            // Reports the view with the height of its ad size; a view that has no size is treated
            // as a load failure with IncorrectAdunit.
            bannerView.adSize?.let { size ->
                callback.onAdLoaded(bannerView, size.height)
            } ?: run {
                callback.onAdLoadFailed(LoadingError.IncorrectAdunit)
            }
        }

        override fun onAdFailedToLoad(adRequestError: AdRequestError) {
            callback.printError(adRequestError.description, adRequestError.code)
            callback.onAdLoadFailed(adRequestError.toLoadingError())
        }

        override fun onImpression(impressionData: ImpressionData?) {
            callback.onAdRevenueReceived(impressionData.toAdRevenue())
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
