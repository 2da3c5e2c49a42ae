/*
 * Sends each impression report to the ad callback registered for that report's instance, turning
 * the report into revenue data. The listeners register callbacks in the two maps keyed by instance
 * id. onImpressionSuccess picks a map by the report's ad unit name and removes the entry, so each
 * registration gets revenue at most once.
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

class IronsourceRevenueListener : ImpressionDataListener {

    /**
     * Keyed by instance id; the listeners put entries here and impression reports or show failures
     * remove them.
     */
    val rewardedCallbacks = ConcurrentHashMap<String, UnifiedAdCallback>()
    val interstitialCallbacks = ConcurrentHashMap<String, UnifiedAdCallback>()

    override fun onImpressionSuccess(data: ImpressionData?) {
        // Each callback is consumed by the first impression reported for its instance
        val callback = when (data?.adUnit) {
            IronSource.AD_UNIT.REWARDED_VIDEO.name -> rewardedCallbacks.remove(data.instanceId)
            IronSource.AD_UNIT.INTERSTITIAL.name -> interstitialCallbacks.remove(data.instanceId)
            else -> null
        }
        // With no matching callback, such as a null report or an unknown ad unit name, nothing is
        // forwarded.
        callback?.onAdRevenueReceived(
            try {
                data?.let {
                    // Precision text maps BID to Exact, CPM to Estimated and RATE to
                    // PublisherDefined; any other value, null included, maps to Undefined.
                    ImpressionLevelData(
                        revenue = it.revenue,
                        precision = when (it.precision) {
                            "BID" -> RevenuePrecision.Exact
                            "CPM" -> RevenuePrecision.Estimated
                            "RATE" -> RevenuePrecision.PublisherDefined
                            else -> RevenuePrecision.Undefined
                        },
                        demandSource = it.adNetwork
                    )
                }
            } catch (e: Exception) {
                // A failure while reading the report is logged, and the callback still receives
                // null revenue data.
                Log.log(e)
                null
            }
        )
    }
}
