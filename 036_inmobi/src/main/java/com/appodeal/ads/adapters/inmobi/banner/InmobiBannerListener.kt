/*
 * Turns InMobi banner events into calls on the unified banner callback. A load counts as
 * successful only if the banner has child views. On success, revenue data is reported before the
 * ad is handed over as loaded. Every SDK load failure is reported as no fill once its status has
 * been logged.
 */
package com.appodeal.ads.adapters.inmobi.banner

import com.appodeal.ads.adapters.inmobi.InMobiImpressionUtils
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedBannerCallback
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener

/**
 * size is the (width, height) pair in dp chosen by InmobiBannerAd. Only the height is forwarded.
 */
internal class InmobiBannerListener(
    private val callback: UnifiedBannerCallback,
    private val size: Pair<Int, Int>
) : BannerAdEventListener() {
    override fun onAdLoadSucceeded(banner: InMobiBanner, adMetaInfo: AdMetaInfo) {
        // A banner without any child views has nothing to display
        if (banner.childCount == 0) {
            callback.onAdLoadFailed(LoadingError.InvalidAssets)
        } else {
            // The same impression data feeds both calls. Revenue is reported first, then the
            // loaded banner with its height.
            val impressionData = InMobiImpressionUtils.toImpressionLevelData(adMetaInfo)
            callback.onAdRevenueReceived(impressionData)
            callback.onAdLoaded(banner, size.second, impressionData)
        }
    }

    /**
     * The status message and code are only logged. Whatever the cause, the callback always
     * receives NoFill.
     */
    override fun onAdLoadFailed(banner: InMobiBanner, requestStatus: InMobiAdRequestStatus) {
        callback.printError(requestStatus.message, requestStatus.statusCode)
        callback.onAdLoadFailed(LoadingError.NoFill)
    }

    override fun onAdClicked(inMobiBanner: InMobiBanner, map: Map<Any?, Any?>?) {
        callback.onAdClicked()
    }
}
