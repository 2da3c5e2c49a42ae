/*
 * Forwards Yandex banner events to the Appodeal banner callback. A successful load is reported
 * with the view and its height. Load failures and impressions are converted by YandexAdMapper, and
 * clicks pass straight through. The banner view is kept so the size set before loading can be read
 * back when loading ends.
 */
package com.appodeal.ads.adapters.yandex.banner

import com.appodeal.ads.adapters.yandex.YandexAdMapper
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedBannerCallback
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

internal class BannerAdListener(
    private val callback: UnifiedBannerCallback,
    private val bannerView: BannerAdView
) : BannerAdEventListener {

    override fun onAdLoaded() {
        // A loaded banner with no ad size has no height to report, so it is reported as a load
        // failure with IncorrectAdunit.
        bannerView.adSize?.let { adSize ->
            callback.onAdLoaded(bannerView, adSize.height)
        } ?: callback.onAdLoadFailed(LoadingError.IncorrectAdunit)
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        // The raw Yandex description and code are printed before the mapped error is sent, so
        // those details are not lost.
        callback.printError(error.description, error.code)
        callback.onAdLoadFailed(YandexAdMapper.mapError(error))
    }

    override fun onAdClicked() {
        callback.onAdClicked()
    }

    override fun onLeftApplication() {
    }

    override fun onReturnedToApplication() {
    }

    override fun onImpression(impressionData: ImpressionData?) {
        callback.onAdRevenueReceived(YandexAdMapper.mapImpression(impressionData))
    }
}
