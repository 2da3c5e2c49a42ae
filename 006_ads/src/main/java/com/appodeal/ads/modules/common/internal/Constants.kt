/*
 * Computed on each access from the SDK version Appodeal reports.
 */
package com.appodeal.ads.modules.common.internal

import com.appodeal.ads.Appodeal

object Constants {
    val SDK_VERSION: String
        get() = Appodeal.getVersion()
}
