/*
 * Wraps an app key as InitializeParams; toString prints the key in plain text.
 */
package com.appodeal.ads.adapters.amazon

import com.appodeal.ads.InitializeParams

internal class AmazonInitParams(val appKey: String) : InitializeParams {
    override fun toString() = "AmazonInitParams(appKey='$appKey')"
}
