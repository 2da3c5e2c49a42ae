/*
 * Holds the DT Exchange app id that the SDK starts with, shown by toString.
 */
package com.appodeal.ads.adapters.dtexchange

import com.appodeal.ads.InitializeParams

class DtExchangeInitializeParams(val appId: String) : InitializeParams {
    override fun toString() = "DtExchangeInitializeParams(appId='$appId')"
}
