/*
 * Carries the per-ad-unit settings that AdmobNetwork.getAdUnitParams builds from an ad unit's
 * JSON: the unit key, the mute flag, the banner sizing flags, the mediator name and the custom
 * targeting pairs.
 */
package com.appodeal.ads.adapters.admob

import com.appodeal.ads.AdUnitParams

class AdmobAdUnitParams(
    val key: String,
    val isMuted: Boolean,
    val useAdaptiveBanner: Boolean,
    val useSmartBanner: Boolean,
    val requestAgent: String?,
    val customTargeting: Map<String, String>,
) : AdUnitParams {

    override fun toString(): String {
        return "AdmobAdUnitParams(key='$key', isMuted=$isMuted, useAdaptiveBanner=$useAdaptiveBanner, useSmartBanner=$useSmartBanner, requestAgent=$requestAgent, customTargeting=$customTargeting)"
    }
}
