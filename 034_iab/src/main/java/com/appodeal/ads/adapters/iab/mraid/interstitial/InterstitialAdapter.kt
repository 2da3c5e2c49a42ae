/*
 * Starts loading an MRAID interstitial. load wraps the raw token, the ad's settings and a
 * MraidRequestCopier over the ad params into an AdLoader, together with an
 * InterstitialLoadListener. It then runs the loader on a coroutine, so the outcome reaches the
 * interstitial callback through that listener.
 */
package com.appodeal.ads.adapters.iab.mraid.interstitial

import android.content.Context
import com.appodeal.ads.adapters.iab.mraid.unified.MraidAdParams
import com.appodeal.ads.adapters.iab.mraid.unified.MraidInterstitialAd
import com.appodeal.ads.adapters.iab.unified.AdLoader
import com.appodeal.ads.adapters.iab.unified.MraidRequestCopier
import com.appodeal.ads.adapters.iab.utils.IabCoroutines
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.appodeal.ads.unified.UnifiedInterstitialParams
import kotlinx.coroutines.launch

class InterstitialAdapter : MraidInterstitialAd<MraidAdParams>() {

    /**
     * Returns without waiting for the load. The listener holds this adapter, the request params
     * and the callback.
     */
    override fun load(
        context: Context,
        unifiedAdRequestParams: UnifiedInterstitialParams,
        adParams: MraidAdParams,
        callback: UnifiedInterstitialCallback,
        rawToken: String
    ) {
        val loader = AdLoader(
            context,
            rawToken,
            adParams.settings,
            AdLoader.TYPE,
            MraidRequestCopier(adParams),
            InterstitialLoadListener(this, unifiedAdRequestParams, callback)
        )
        // Runs the loader on the shared IAB coroutine scope
        IabCoroutines.scope.launch { loader.run() }
    }
}
