/*
 * Carries the app key and mediator name as InitializeParams, with a toString that prints both
 * values.
 */
package com.appodeal.ads.adapters.ironsource

import com.appodeal.ads.InitializeParams

class IronsourceInitializeParams(
    val appKey: String,
    val mediatorName: String
) : InitializeParams {
    override fun toString(): String =
        "IronsourceInitializeParams(appKey='$appKey', mediatorName='$mediatorName')"
}
