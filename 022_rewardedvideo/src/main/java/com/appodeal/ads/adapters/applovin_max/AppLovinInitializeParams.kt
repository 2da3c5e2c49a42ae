/*
 * Carries the MAX SDK key from the config to initialize.
 */
package com.appodeal.ads.adapters.applovin_max

import com.appodeal.ads.InitializeParams

class AppLovinInitializeParams(val sdkKey: String) : InitializeParams {
    override fun toString(): String = "AppLovinInitializeParams(sdkKey='$sdkKey')"
}
