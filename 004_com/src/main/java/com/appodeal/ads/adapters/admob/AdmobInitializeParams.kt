/*
 * Holds the settings that getInitializeParams reads from the init JSON: an optional application id
 * and whether mediation adapter initialization is skipped.
 */
package com.appodeal.ads.adapters.admob

import com.appodeal.ads.InitializeParams

class AdmobInitializeParams(
    val applicationId: String?,
    val isDisableMediationInit: Boolean,
) : InitializeParams {
    override fun toString(): String {
        return "AdmobInitializeParams(applicationId=$applicationId, isDisableMediationInit=$isDisableMediationInit)"
    }
}
