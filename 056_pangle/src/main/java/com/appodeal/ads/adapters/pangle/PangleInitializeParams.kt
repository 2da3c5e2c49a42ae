/*
 * Holds the app id as InitializeParams, with a toString that shows it for logging.
 */
package com.appodeal.ads.adapters.pangle

import com.appodeal.ads.InitializeParams

internal class PangleInitializeParams(val appId: String) : InitializeParams {
    override fun toString(): String {
        return "PangleInitializeParams(appId='$appId')"
    }
}
