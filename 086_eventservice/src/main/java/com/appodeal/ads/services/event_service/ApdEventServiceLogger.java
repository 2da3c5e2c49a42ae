/*
 * Static debug logger for the event service that writes to the Android log under one tag, only
 * after setLoggingEnable(true), since logging starts off.
 */
package com.appodeal.ads.services.event_service;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ApdEventServiceLogger {
    private static final String TAG = "EventService";

    private static boolean isLoggingEnable = false;

    public static void setLoggingEnable(boolean enable) {
        isLoggingEnable = enable;
    }

    public static void log(@NonNull String key, @NonNull String event) {
        log(key, event, null);
    }

    public static void log(@NonNull String key, @NonNull String event, @Nullable String message) {
        if (isLoggingEnable) {
            // An empty or null message drops the suffix, so log("EventWorker", "add") prints
            // "EventWorker [add]".
            if (TextUtils.isEmpty(message)) {
                Log.d(TAG, String.format("%s [%s]", key, event));
            }
            else {
                Log.d(TAG, String.format("%s [%s]: %s", key, event, message));
            }
        }
    }

    public static void log(@Nullable Throwable throwable) {
        // Unlike the other overloads, exceptions are logged whatever the enable flag says.
        if (throwable != null) {
            Log.d(TAG, "Exception", throwable);
        }
    }
}
