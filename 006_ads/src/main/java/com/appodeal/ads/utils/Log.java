package com.appodeal.ads.utils;

/** The SDK's log. */
public final class Log {
    private static final String TAG = "Appodeal";

    public static void log(Throwable throwable) {
        android.util.Log.w(TAG, throwable);
    }

    public static void log(String tag, String event, String message) {
        android.util.Log.d(TAG, "[" + tag + "] " + event + ": " + message);
    }
}
