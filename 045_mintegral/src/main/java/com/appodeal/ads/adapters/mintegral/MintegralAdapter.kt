package com.appodeal.ads.adapters.mintegral

import com.appodeal.ads.AdUnitParams

/** The ad-unit params of the Mintegral ad types. */
class MintegralAdapter(val placementId: String, val unitId: String, val muteVideo: Boolean) : AdUnitParams {
    override fun toString() = "MintegralAdapter(placementId='$placementId', unitId='$unitId', muteVideo=$muteVideo)"
}
