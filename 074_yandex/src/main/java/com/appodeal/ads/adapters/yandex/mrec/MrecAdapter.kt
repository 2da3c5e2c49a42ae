/*
 * Loads a fixed 300 by 250 Yandex banner as an MREC and reports its events to the Appodeal
 * callback. load needs a resumed activity. It builds a BannerAdView, stores it in bannerView,
 * attaches a BannerEventListener holding the same view, and then starts the request. The listener
 * hands that view to the callback once the ad loads, and onDestroy destroys whichever view the
 * last load stored.
 */
package com.appodeal.ads.adapters.yandex.mrec

import com.appodeal.ads.adapters.yandex.AdNetworkParams
import com.appodeal.ads.adapters.yandex.toAdRevenue
import com.appodeal.ads.adapters.yandex.toLoadingError
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedMrec
import com.appodeal.ads.unified.UnifiedMrecCallback
import com.appodeal.ads.unified.UnifiedMrecParams
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

class MrecAdapter : UnifiedMrec<AdNetworkParams>() {

    /**
     * Set by each load and cleared by onDestroy; it is the same view the listener passes to
     * onAdLoaded.
     */
    @JvmField
    var bannerView: BannerAdView? = null

    override fun onDestroy() {
        bannerView?.destroy()
        bannerView = null
    }

    override fun load(
        contextProvider: ContextProvider,
        params: UnifiedMrecParams,
        networkParams: AdNetworkParams,
        callback: UnifiedMrecCallback
    ) {
        val activity = contextProvider.resumedActivity
        // With no resumed activity no view is created, so bannerView keeps its previous value and
        // the load fails with InternalError.
        if (activity == null) {
            return callback.onAdLoadFailed(LoadingError.InternalError)
        }

        val adView = BannerAdView(activity)
        bannerView = adView
        adView.apply {
            setAdSize(
                BannerAdSize.fixedSize(
                    activity,
                    300,
                    250
                )
            )
            setAdUnitId(networkParams.adId)
            // The listener receives this exact view, so the callback gets the view that was
            // configured here.
            setBannerAdEventListener(BannerEventListener(callback, this))
            loadAd(
                AdRequest.Builder()
                    .apply {
                        // Location and extra parameters are set only when present; a null leaves
                        // the builder untouched.
                        networkParams.location?.let { setLocation(it) }
                        networkParams.params?.let { setParameters(it) }
                    }
                    .build()
            )
        }
    }

    class BannerEventListener(
        @JvmField val callback: UnifiedMrecCallback,
        @JvmField val bannerView: BannerAdView
    ) : BannerAdEventListener {

        override fun onAdLoaded() {
            callback.onAdLoaded(bannerView)
        }

        override fun onAdFailedToLoad(adRequestError: AdRequestError) {
            // The raw description and code are logged before the error is converted and reported.
            callback.printError(adRequestError.description, adRequestError.code)
            callback.onAdLoadFailed(adRequestError.toLoadingError())
        }

        override fun onAdClicked() {
            callback.onAdClicked()
        }

        override fun onLeftApplication() = Unit

        override fun onReturnedToApplication() = Unit

        /**
         * Called per impression; data may be null and goes to toAdRevenue as is.
         */
        override fun onImpression(data: ImpressionData?) {
            callback.onAdRevenueReceived(data.toAdRevenue())
        }
    }
}
