/*
 * Holds a fixed map with two tracking entries: "tp" with a constant value and "tp-ver" with the
 * Appodeal SDK version.
 */
package com.appodeal.ads.adapters.inmobi;

import com.appodeal.ads.Appodeal;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public abstract class InMobiTrackingParams {

    public static final Map<String, String> trackingParams;
    static {
        // The version is read once when the class loads, so the map keeps that value afterwards.
        Pair[] pairs = {TuplesKt.to("tp", "c_appodeal"), TuplesKt.to("tp-ver", Appodeal.getVersion())};
        trackingParams = MapsKt.mapOf(pairs);
    }
}
