/*
 * Carries the ironSource app key and mediator name as initialization parameters, with toString
 * printing both values in quotes.
 */
package com.appodeal.ads.adapters.ironsource

import com.appodeal.ads.InitializeParams

class IronsourceInitializeParams(
    val appKey: String,
    val mediatorName: String,
) : InitializeParams {

    override fun toString(): String {
        return "IronsourceInitializeParams(appKey='$appKey', mediatorName='$mediatorName')"
    }
}
