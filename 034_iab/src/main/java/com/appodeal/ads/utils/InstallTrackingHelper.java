package com.appodeal.ads.utils;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The apps whose install an ad click started tracking, each until its time is up. */
public final class InstallTrackingHelper {
    private static final Map<String, Long> trackedUntil = new ConcurrentHashMap<>();

    private InstallTrackingHelper() {
    }

    public static void addPackageToTrackingList(String packageName, long duration) {
        if (!TextUtils.isEmpty(packageName) && duration > 0) {
            trackedUntil.put(packageName, System.currentTimeMillis() + duration);
        }
    }

}
