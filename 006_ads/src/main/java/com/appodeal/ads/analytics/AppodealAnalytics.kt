package com.appodeal.ads.analytics

import com.appodeal.ads.analytics.models.SdkInternalEvent
import com.appodeal.ads.utils.Log

/** The SDK's own events; each is logged. */
object AppodealAnalytics {
    fun internalEvent(event: () -> SdkInternalEvent) {
        Log.log("Analytics", "internal event", event().toString())
    }
}
