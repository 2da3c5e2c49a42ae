package com.appodeal.ads.ext

import org.json.JSONObject

/** The key's string, or null when the key is absent or JSON null. */
fun JSONObject.getStringOrNull(key: String): String? = if (isNull(key)) null else optString(key)

fun JSONObject.getStringOrNull(key: String, default: String?): String? = getStringOrNull(key) ?: default
