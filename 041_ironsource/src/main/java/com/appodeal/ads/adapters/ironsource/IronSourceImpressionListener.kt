/*
 * Delivers IronSource impression revenue to the Appodeal callback registered for that ad instance,
 * for rewarded video and interstitial units only. Callbacks are looked up by the impression's
 * instanceId, removed on use, and given an ImpressionLevelData built from the impression.
 */
package com.appodeal.ads.adapters.ironsource

import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData
import com.appodeal.ads.revenue.RevenuePrecision
import com.appodeal.ads.unified.UnifiedAdCallback
import com.appodeal.ads.utils.Log
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import java.util.concurrent.ConcurrentHashMap

internal class IronSourceImpressionListener : ImpressionDataListener {

    /**
     * Keyed by IronSource instanceId; an entry is consumed by the first matching impression.
     */
    val rewardedVideoCallbacks = ConcurrentHashMap<String, UnifiedAdCallback>()
    val interstitialCallbacks = ConcurrentHashMap<String, UnifiedAdCallback>()

    override fun onImpressionSuccess(data: ImpressionData?) {
        val adCallback = when (data?.adUnit) {
            // Removing rather than reading means a repeat impression for the same instance reports
            // nothing until a callback is stored again; data is non-null here because adUnit
            // matched.
            IronSource.AD_UNIT.REWARDED_VIDEO.name -> rewardedVideoCallbacks.remove(data!!.instanceId)
            IronSource.AD_UNIT.INTERSTITIAL.name -> interstitialCallbacks.remove(data!!.instanceId)
            else -> null
        }

        adCallback?.onAdRevenueReceived(
            data?.let {
                try {
                    val revenue = it.revenue
                    // Revenue is scaled by 1000, so a raw 0.002 becomes 2.0; any precision string
                    // other than the three listed maps to Undefined.
                    ImpressionLevelData(
                        revenue = revenue * 1000f,
                        rawRevenue = revenue,
                        revenuePrecision = when (it.precision) {
                            "BID" -> RevenuePrecision.Exact
                            "CPM" -> RevenuePrecision.Estimated
                            "RATE" -> RevenuePrecision.PublisherDefined
                            else -> RevenuePrecision.Undefined
                        },
                        network = it.adNetwork
                    )
                } catch (e: Exception) {
                    // The callback still fires, receiving null instead of revenue data.
                    Log.log(e)
                    null
                }
            }
        )
    }
}
