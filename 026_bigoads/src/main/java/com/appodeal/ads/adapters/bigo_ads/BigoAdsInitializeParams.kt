/*
 * Holds the Bigo app id that the SDK starts with, shown by toString.
 */
package com.appodeal.ads.adapters.bigo_ads

import com.appodeal.ads.InitializeParams

class BigoAdsInitializeParams(val appId: String) : InitializeParams {
    override fun toString() = "BigoAdsInitializeParams(appId='$appId')"
}
