package com.appodeal.ads.utils;

import com.appodeal.ads.Services;

/** The SDK's log. */
public final class Log {
    private static final String TAG = "Appodeal";

    public static void log(Throwable throwable) {
        android.util.Log.w(TAG, throwable);
    }

    public static void log(String tag, String event, String message) {
        android.util.Log.d(TAG, "[" + tag + "] " + event + ": " + message);
        Services.onLog(tag, event, message);
    }

    /** How much of the log a service reports: none, or the events up to a level. */
    public enum LogLevel {
        none(0), debug(1), verbose(2);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
