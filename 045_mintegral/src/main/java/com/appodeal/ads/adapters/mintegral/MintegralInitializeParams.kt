/*
 * Mintegral app id and app key for starting the SDK; toString shows only the app id.
 */
package com.appodeal.ads.adapters.mintegral

import com.appodeal.ads.InitializeParams

class MintegralInitializeParams(val appId: String, val appKey: String) : InitializeParams {
    override fun toString() = "MintegralInitializeParams(appId='$appId')"
}
