/*
 * Holds the JSON ad payload, its package name and expiry time for one native ad unit, and prints
 * all three in toString.
 */
package com.appodeal.ads.adapters.iab.appodeal

import com.appodeal.ads.AdUnitParams
import org.json.JSONObject

class AppodealNativeAdUnitParams(
    val ad: JSONObject,
    val packageName: String,
    val expiryTime: Long
) : AdUnitParams {
    override fun toString(): String {
        return "AppodealNativeAdUnitParams(ad=$ad, packageName='$packageName', expiryTime=$expiryTime)"
    }
}
