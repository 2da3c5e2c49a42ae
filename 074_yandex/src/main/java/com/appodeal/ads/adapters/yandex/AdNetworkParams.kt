package com.appodeal.ads.adapters.yandex

import android.location.Location
import com.appodeal.ads.AdUnitParams

/** What a native ad request takes from the ad unit. */
interface AdNetworkParams : AdUnitParams {
    val adId: String
    val location: Location?
    val params: Map<String, String>?
}
