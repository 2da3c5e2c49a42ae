/*
 * Starts loading an MRAID MREC. load builds an AdLoader from the raw token, the ad's settings, a
 * MraidRequestCopier over the ad params and a MrecLoadListener, then runs it on a coroutine. The
 * MREC callback hears the result through that listener.
 */
package com.appodeal.ads.adapters.iab.mraid.mrec

import android.content.Context
import com.appodeal.ads.adapters.iab.mraid.unified.MraidAdParams
import com.appodeal.ads.adapters.iab.mraid.unified.MraidMrecAd
import com.appodeal.ads.adapters.iab.unified.AdLoader
import com.appodeal.ads.adapters.iab.unified.MraidRequestCopier
import com.appodeal.ads.adapters.iab.utils.IabCoroutines
import com.appodeal.ads.unified.UnifiedMrecCallback
import com.appodeal.ads.unified.UnifiedMrecParams
import kotlinx.coroutines.launch

class MrecAdapter : MraidMrecAd<MraidAdParams>() {

    /**
     * Returns as soon as the coroutine is launched, before any load outcome is known.
     */
    override fun load(
        context: Context,
        unifiedAdRequestParams: UnifiedMrecParams,
        adParams: MraidAdParams,
        callback: UnifiedMrecCallback,
        rawToken: String
    ) {
        val loader = AdLoader(
            context,
            rawToken,
            adParams.settings,
            AdLoader.TYPE,
            MraidRequestCopier(adParams),
            MrecLoadListener(this, unifiedAdRequestParams, callback)
        )
        // Runs the loader on the shared IAB coroutine scope
        IabCoroutines.scope.launch { loader.run() }
    }
}
