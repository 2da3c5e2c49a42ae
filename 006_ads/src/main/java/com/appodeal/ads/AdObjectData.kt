package com.appodeal.ads

import org.json.JSONObject

/** An ad unit of the config as the SDK reads it; jsonData goes to the network as it is. */
class AdObjectData(val jsonData: JSONObject) {
    var id: String = jsonData.optString("id")
    var ecpm: Double = jsonData.optDouble("ecpm", 0.0)
    val isPrecache = jsonData.optBoolean("precache")
    val shouldUseExactEcpm = jsonData.optBoolean("exact_ecpm")
    val shouldGetNetworkEcpm = jsonData.optBoolean("network_ecpm")
    val status = jsonData.optInt("status")
    val expTime = jsonData.optLong("exp_time")
    val loadingTimeout = jsonData.optInt("loading_timeout")
    val isAsync = jsonData.optBoolean("async")
    val isMuted: Boolean? = if (jsonData.has("muted")) jsonData.optBoolean("muted") else null
    val mediatorName: String? = jsonData.optString("mediator").ifEmpty { null }
    val impressionInterval = jsonData.optLong("impression_interval")
    val requestResult: Any? = null
    val adUnitName: String? = jsonData.optString("name").ifEmpty { null }
}
