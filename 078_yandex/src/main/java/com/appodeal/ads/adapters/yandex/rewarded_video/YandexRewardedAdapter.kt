/*
 * Loads and shows Yandex rewarded ads through the Appodeal unified rewarded interface. load builds
 * a request configuration from the ad unit parameters and passes it to a shared loader together
 * with a RewardedLoadListener. That listener stores the loaded ad in rewardedAd, which show later
 * uses and onDestroy clears. All three YandexAdLoader methods delegate to the loader taken from
 * YandexHelpers.
 */
package com.appodeal.ads.adapters.yandex.rewarded_video

import android.app.Activity
import android.content.Context
import com.appodeal.ads.adapters.yandex.YandexAdLoader
import com.appodeal.ads.adapters.yandex.YandexAdUnitParams
import com.appodeal.ads.adapters.yandex.YandexHelpers
import com.appodeal.ads.adapters.yandex.interstitial.InterstitialLoadListener
import com.appodeal.ads.adapters.yandex.native_ad.NativeAdLoadListener
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedRewarded
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.appodeal.ads.unified.UnifiedRewardedParams
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration
import com.yandex.mobile.ads.rewarded.RewardedAd

class YandexRewardedAdapter: UnifiedRewarded<YandexAdUnitParams>(), YandexAdLoader {

    /**
     * The cast throws if the helper's value is not a YandexAdLoader, and then this adapter cannot
     * be constructed.
     */
    private val yandexAdapter: YandexAdLoader = YandexHelpers.lazyHelper.value as YandexAdLoader
    /**
     * RewardedLoadListener sets this on a successful load; it is null before that and after
     * onDestroy.
     */
    var rewardedAd: RewardedAd? = null

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedRewardedParams,
        adUnitParams: YandexAdUnitParams,
        callback: UnifiedRewardedCallback
    ) {
        val context = contextProvider.applicationContext

        val configBuilder = AdRequestConfiguration.Builder(adUnitParams.adUnitId)

        // Location and extra parameters are optional; when either is null, the builder is left
        // without it.
        adUnitParams.location?.let(configBuilder::setLocation)
        adUnitParams.extrasParams?.let(configBuilder::setParameters)

        val configuration = configBuilder.build()
        val listener = RewardedLoadListener(this, callback)
        loadRewarded(context, configuration, listener)
    }

    override fun show(activity: Activity,callback: UnifiedRewardedCallback) {
        // If no ad has loaded, show does nothing and no callback is invoked.
        rewardedAd?.apply {
            setAdEventListener(RewardedEventListener(callback))
            show(activity)
        }
    }

    override fun onDestroy() {
        // The listener is detached first, so the ad no longer holds the last show callback.
        rewardedAd?.setAdEventListener(null)
        rewardedAd = null
    }

    override fun loadRewarded(
        context: Context,
        adRequestConfiguration: AdRequestConfiguration,
        adLoadListener: RewardedLoadListener
    ) = yandexAdapter.loadRewarded(context, adRequestConfiguration, adLoadListener)

    override fun loadInterstitial(
        context: Context,
        adRequestConfiguration: AdRequestConfiguration,
        adLoadListener: InterstitialLoadListener
    ) = yandexAdapter.loadInterstitial(context, adRequestConfiguration, adLoadListener)

    override fun loadNativeAd(
        context: Context,
        nativeAdRequestConfiguration: NativeAdRequestConfiguration,
        adLoadListener: NativeAdLoadListener
    ) = yandexAdapter.loadNativeAd(context, nativeAdRequestConfiguration, adLoadListener)
}
