package com.appodeal.ads.adapters.dtexchange

import com.appodeal.ads.AdUnitParams
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot

/** The spot a load requests its ad on, and the request. */
class DtExchangeAdUnitParams(val adSpot: InneractiveAdSpot, val adRequest: InneractiveAdRequest) : AdUnitParams {
    override fun toString() = "DtExchangeAdUnitParams(spotId='${adRequest.spotId}')"
}
