/*
 * Bridges native crash signals to Java. When native reports are enabled, it loads the native
 * library, registers itself with the native side, and turns each JSON text it receives into a
 * JSONObject for its listener. ExceptionHandler binds that listener to its native
 * storeThrowableJson overload.
 */
package com.appodeal.ads.services.crash_hunter.internal;

import androidx.annotation.NonNull;

import com.appodeal.ads.services.crash_hunter.ApdCrashHunterLogger;

import org.json.JSONObject;

public class NativeWatcher implements OnSignalReceivedListener {

    private NativeWatcherListener listener;

    private boolean isNativeLibLoaded;

    public NativeWatcher(boolean isNativeReportsEnabled, @NonNull NativeWatcherListener listener) {
        if (isNativeReportsEnabled) {
            loadNativeLib();
            if (isNativeLibLoaded) {
                // Calling a native method before its library loads throws UnsatisfiedLinkError, so
                // registration depends on the load result.
                nativeInitialize(this);
            }
            this.listener = listener;
        }
    }

    private void loadNativeLib() {
        try {
            System.loadLibrary("apd_native_watcher");
            isNativeLibLoaded = true;
        } catch (Throwable t) {
            ApdCrashHunterLogger.log(t);
        }
    }

    public void terminate() {
        nativeTerminate();
    }

    private native void nativeInitialize(@NonNull OnSignalReceivedListener listener);

    private native void nativeTerminate();

    public static native void exampleNativeException();

    @Override
    public void onSignalReceived(@NonNull String jsonData) {
        try {
            JSONObject json = new JSONObject(jsonData);
            // A parse failure is logged and that report is dropped.
            listener.onSignalReceived(json);
        } catch (Throwable t) {
            ApdCrashHunterLogger.log(t);
        }
    }

    public interface NativeWatcherListener {
        void onSignalReceived(@NonNull JSONObject json);
    }
}
