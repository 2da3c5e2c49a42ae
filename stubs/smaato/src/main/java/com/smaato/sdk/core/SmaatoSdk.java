// Stand-in for the Smaato SDK (not the real library): only what the smaato adapter calls. Nothing
// here starts the SDK, so it never reports itself initialised.
package com.smaato.sdk.core;

public final class SmaatoSdk {
    private SmaatoSdk() {
    }

    public static String getVersion() {
        return "22.7.2-stand-in";
    }

    public static boolean isSmaatoSdkInitialised() {
        return false;
    }
}
