/*
 * Starts loading an MRAID banner. load builds an AdLoader from the raw token, the ad's settings, a
 * MraidRequestCopier over the ad params and a BannerLoadListener, then runs it on a coroutine.
 * Results come back through that listener, not from load.
 */
package com.appodeal.ads.adapters.iab.mraid.banner

import android.content.Context
import com.appodeal.ads.adapters.iab.mraid.unified.MraidAdParams
import com.appodeal.ads.adapters.iab.mraid.unified.MraidBannerAd
import com.appodeal.ads.adapters.iab.unified.AdLoader
import com.appodeal.ads.adapters.iab.unified.MraidRequestCopier
import com.appodeal.ads.adapters.iab.utils.IabCoroutines
import com.appodeal.ads.unified.UnifiedBannerCallback
import com.appodeal.ads.unified.UnifiedBannerParams
import kotlinx.coroutines.launch

class BannerAdapter : MraidBannerAd<MraidAdParams>() {

    /**
     * Returns once the coroutine is launched. The listener gets this adapter along with the
     * request params and callback.
     */
    override fun load(
        context: Context,
        unifiedAdRequestParams: UnifiedBannerParams,
        adParams: MraidAdParams,
        callback: UnifiedBannerCallback,
        rawToken: String
    ) {
        val loader = AdLoader(
            context,
            rawToken,
            adParams.settings,
            AdLoader.TYPE,
            MraidRequestCopier(adParams),
            BannerLoadListener(this, unifiedAdRequestParams, callback)
        )
        // Runs the loader on the shared IAB coroutine scope
        IabCoroutines.scope.launch { loader.run() }
    }
}
