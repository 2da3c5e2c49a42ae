package com.appodeal.ads

/** The ad types an app can load; key names the type in the config. */
enum class AdType(val key: String, val isFullscreen: Boolean) {
    Banner("banner", false),
    Mrec("mrec", false),
    Interstitial("interstitial", true),
    Rewarded("rewarded", true),
    Video("video", true),
    Native("native", false),
}

enum class FrequencyCapType { IMAGE, CAMPAIGN }
