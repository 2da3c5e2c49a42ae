/*
 * Carries the AppLovin key, an optional mediator name and a mute flag, and toString prints all
 * three values.
 */
package com.appodeal.ads.adapters.applovin

import com.appodeal.ads.InitializeParams

class ApplovinInitializeParams(
    val applovinKey: String,
    val mediatorName: String?,
    val isMuted: Boolean
) : InitializeParams {
    override fun toString(): String =
        "ApplovinInitializeParams(applovinKey='$applovinKey', mediatorName=$mediatorName, isMuted=$isMuted)"
}
