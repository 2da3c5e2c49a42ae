package com.appodeal.ads.modules.common.internal.adunit

import com.appodeal.ads.revenue.RevenuePrecision

/**
 * What an impression earned. Data the network reports as paid revenue is final; data known at
 * load is interim.
 */
data class ImpressionLevelData(
    val id: String? = null,
    val ecpm: Double? = null,
    val revenue: Double? = null,
    val currency: String? = null,
    val precision: RevenuePrecision? = null,
    val demandSource: String? = null,
    val isRevenueFromNetwork: Boolean = false,
) {
    fun isFinalIld() = isRevenueFromNetwork
}
