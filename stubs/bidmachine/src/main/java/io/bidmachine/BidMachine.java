// Stand-in for the BidMachine SDK (not the real library): the SDK's start. Initialising always
// succeeds; loads then answer by the source id it was started with (see nativead.NativeAd).
package io.bidmachine;

import android.content.Context;

public final class BidMachine {
    public static final String VERSION = "2.0.0-stand-in";
    private static String sourceId;

    private BidMachine() {
    }

    public interface InitializationCallback {
        void onInitialized();
    }

    public static void initialize(Context context, String sourceId, InitializationCallback callback) {
        BidMachine.sourceId = sourceId;
        if (callback != null) callback.onInitialized();
    }

    public static void setTestMode(boolean testMode) {
    }

    public static void setCoppa(Boolean coppa) {
    }

    /** The stand-in's own: the source id the SDK was started with, or null. */
    public static String sourceId() {
        return sourceId;
    }
}
