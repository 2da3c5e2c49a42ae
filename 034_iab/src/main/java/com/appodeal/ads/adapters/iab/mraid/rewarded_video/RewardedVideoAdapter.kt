/*
 * Starts loading an MRAID rewarded ad. load builds an AdLoader from the raw token, the ad's
 * settings and a MraidRequestCopier over the ad params, with a RewardedLoadListener attached. It
 * then runs the loader on a coroutine, so results reach the rewarded callback through that
 * listener.
 */
package com.appodeal.ads.adapters.iab.mraid.rewarded_video

import android.content.Context
import com.appodeal.ads.adapters.iab.mraid.unified.MraidAdParams
import com.appodeal.ads.adapters.iab.mraid.unified.MraidRewardedAd
import com.appodeal.ads.adapters.iab.unified.AdLoader
import com.appodeal.ads.adapters.iab.unified.MraidRequestCopier
import com.appodeal.ads.adapters.iab.utils.IabCoroutines
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.appodeal.ads.unified.UnifiedRewardedParams
import kotlinx.coroutines.launch

class RewardedVideoAdapter : MraidRewardedAd<MraidAdParams>() {

    /**
     * Returns without waiting. The listener is given this adapter, the request params and the
     * callback.
     */
    override fun load(
        context: Context,
        unifiedAdRequestParams: UnifiedRewardedParams,
        adParams: MraidAdParams,
        callback: UnifiedRewardedCallback,
        rawToken: String
    ) {
        val loader = AdLoader(
            context,
            rawToken,
            adParams.settings,
            AdLoader.TYPE,
            MraidRequestCopier(adParams),
            RewardedLoadListener(this, unifiedAdRequestParams, callback)
        )
        // Runs the loader on the shared IAB coroutine scope
        IabCoroutines.scope.launch { loader.run() }
    }
}
