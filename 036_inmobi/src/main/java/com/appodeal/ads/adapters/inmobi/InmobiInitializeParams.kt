/*
 * Carries the InMobi account id and an optional mute flag used when the network is initialized.
 */
package com.appodeal.ads.adapters.inmobi

import com.appodeal.ads.InitializeParams

internal class InmobiInitializeParams(
    val accId: String,
    val isMuted: Boolean?
) : InitializeParams {
    override fun toString(): String {
        return "InmobiInitializeParams(accId='$accId', isMuted=$isMuted)"
    }
}
