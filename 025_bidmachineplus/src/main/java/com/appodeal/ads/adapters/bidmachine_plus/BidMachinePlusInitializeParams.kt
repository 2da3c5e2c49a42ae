/*
 * Carries the SDK start settings parsed from network JSON: a required app key, plus an endpoint
 * and a mediator that are each non-blank or null.
 */
package com.appodeal.ads.adapters.bidmachine_plus

import com.appodeal.ads.InitializeParams

class BidMachinePlusInitializeParams(
    val appKey: String,
    val endpoint: String?,
    val mediator: String?
) : InitializeParams {

    override fun toString(): String =
        "BidMachinePlusInitializeParams(appKey='$appKey', endpoint=$endpoint, mediator=$mediator)"
}
