/*
 * Loads a single InMobi banner into a view that is sized for either a leaderboard or a standard
 * banner. load builds the banner view, attaches an InmobiBannerListener that reports back to the
 * callback, and starts the request. The view is kept in a field until onDestroy destroys it.
 */
package com.appodeal.ads.adapters.inmobi.banner

import android.view.ViewGroup
import com.appodeal.ads.adapters.inmobi.InmobiAdUnitParams
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedAdUtils
import com.appodeal.ads.unified.UnifiedBanner
import com.appodeal.ads.unified.UnifiedBannerCallback
import com.appodeal.ads.unified.UnifiedBannerParams
import com.inmobi.ads.InMobiBanner
import kotlin.math.roundToInt

internal class InmobiBannerAd : UnifiedBanner<InmobiAdUnitParams>() {

    /**
     * Set only after a load has been started, and cleared by onDestroy.
     */
    private var banner: InMobiBanner? = null

    override fun onDestroy() {
        banner?.destroy()
        banner = null
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedBannerParams,
        adUnitParams: InmobiAdUnitParams,
        callback: UnifiedBannerCallback
    ) {
        // The banner view needs a resumed activity as its context, so there is nothing to build
        // without one.
        val activity = contextProvider.resumedActivity
        if (activity == null) {
            callback.onAdLoadFailed(LoadingError.InternalError)
        } else {
            // Width to height in dp. This is 728x90 when the params ask for a leaderboard on this
            // activity, and 320x50 otherwise.
            val size = if (adTypeParams.needLeaderBoard(activity)) 728 to 90 else 320 to 50
            // The dp size is scaled to pixels for the view. For example, density 2.0 turns 320x50
            // into 640x100.
            val density = UnifiedAdUtils.getScreenDensity(activity)
            val inMobiBanner = InMobiBanner(activity, adUnitParams.placementId).apply {
                layoutParams = ViewGroup.LayoutParams(
                    (size.first * density).roundToInt(),
                    (size.second * density).roundToInt()
                )
                // The unscaled size goes to the SDK, while the layout params above are in pixels.
                setBannerSize(size.first, size.second)
                setExtras(adUnitParams.extras)
                // Each load serves one ad. Refresh is left to the caller.
                setEnableAutoRefresh(false)
                setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF)
            }
            // The listener gets the size so that it can report the height on load.
            inMobiBanner.setListener(InmobiBannerListener(callback, size))
            inMobiBanner.load()
            banner = inMobiBanner
        }
    }
}
