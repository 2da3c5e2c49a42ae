/*
 * Starts loading a VAST rewarded video from ad markup. loadAd wraps the caller's params and
 * callback in a rewarded load callback and builds an AdLoader from the markup, the params'
 * restricted data and default settings. It then launches the loader's run on a coroutine, so
 * loadAd returns without waiting for the load.
 */
package com.appodeal.ads.adapters.iab.vast.rewarded_video

import android.content.Context
import com.appodeal.ads.adapters.iab.unified.AdLoader
import com.appodeal.ads.adapters.iab.unified.VastRequestCopier
import com.appodeal.ads.adapters.iab.utils.IabCoroutines
import com.appodeal.ads.adapters.iab.vast.unified.VastAdParams
import com.appodeal.ads.adapters.iab.vast.unified.VastRewardedBase
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback
import com.appodeal.ads.unified.UnifiedFullscreenAdParams
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.appodeal.ads.unified.UnifiedRewardedParams
import kotlinx.coroutines.launch

class VastRewardedVideoAdapter : VastRewardedBase<VastAdParams>() {
    override fun loadAd(
        context: Context,
        unifiedAdParams: UnifiedFullscreenAdParams,
        vastAdParams: VastAdParams,
        adCallback: UnifiedFullscreenAdCallback,
        adMarkup: String
    ) {
        // Both casts throw ClassCastException unless rewarded params and a rewarded callback are
        // passed in. The load callback also receives this adapter instance.
        val loadCallback = VastRewardedLoadCallback(
            this,
            unifiedAdParams as UnifiedRewardedParams,
            adCallback as UnifiedRewardedCallback
        )
        val adLoader = AdLoader(
            context = context,
            adMarkup = adMarkup,
            restrictedData = vastAdParams.restrictedData,
            settings = AdLoader.DEFAULT_SETTINGS,
            copiersHandler = VastRequestCopier(vastAdParams),
            loadCallback = loadCallback
        )
        // Loading runs on the adapter's shared coroutine scope
        IabCoroutines.scope.launch { adLoader.run() }
    }
}
