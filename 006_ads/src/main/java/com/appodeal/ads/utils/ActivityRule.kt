package com.appodeal.ads.utils

/** An activity of a network's SDK that shows its ads. */
class ActivityRule private constructor(val activityName: String) {
    class Builder(private val activityName: String) {
        fun build() = ActivityRule(activityName)
    }
}
