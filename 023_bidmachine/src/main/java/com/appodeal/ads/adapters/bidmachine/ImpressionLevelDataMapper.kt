package com.appodeal.ads.adapters.bidmachine

import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData
import com.appodeal.ads.revenue.RevenuePrecision
import io.bidmachine.models.AuctionResult

internal object ImpressionLevelDataMapper {
    /** The won bid's price is an eCPM in USD; one impression earns a thousandth of it. Null without a bid. */
    fun toImpressionLevelData(auctionResult: AuctionResult?): ImpressionLevelData? = auctionResult?.let {
        ImpressionLevelData(
            id = it.id,
            ecpm = it.price,
            revenue = it.price / 1000,
            currency = "USD",
            precision = RevenuePrecision.Exact,
            demandSource = it.demandSource,
        )
    }
}
