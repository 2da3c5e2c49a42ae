/*
 * Sends crash-hunter diagnostics to the Android verbose log under the tag "CrashHunter". Key/event
 * messages go out only while a process-wide switch is on, but throwables are logged whatever the
 * switch says.
 */
package com.appodeal.ads.services.crash_hunter;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ApdCrashHunterLogger {
    private static final String TAG = "CrashHunter";
    /**
     * Static and off by default, so one setLoggingEnable call changes output for every caller in
     * the process.
     */
    private static boolean isLoggingEnable = false;

    public static void setLoggingEnable(boolean enable) {
        isLoggingEnable = enable;
    }

    public static void log(@NonNull String key, @NonNull String event) {
        log(key, event, null);
    }

    /**
     * A null or empty message drops the colon part, e.g. key "AnrWatcher" and event "Raising ANR"
     * give "AnrWatcher [Raising ANR]".
     */
    public static void log(@NonNull String key, @NonNull String event, @Nullable String message) {
        if (isLoggingEnable) {
            if (TextUtils.isEmpty(message)) {
                Log.v(TAG, String.format("%s [%s]", key, event));
            } else {
                Log.v(TAG, String.format("%s [%s]: %s", key, event, message));
            }
        }
    }

    /**
     * Skips the switch check, so exceptions are logged even when logging is disabled; a null
     * throwable is ignored.
     */
    public static void log(@Nullable Throwable throwable) {
        if (throwable != null) {
            Log.v(TAG, "Exception", throwable);
        }
    }
}
