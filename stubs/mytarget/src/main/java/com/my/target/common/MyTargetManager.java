// Stand-in for the myTarget SDK (not the real library): the SDK's start. Initialising always succeeds.
package com.my.target.common;

import android.content.Context;

public final class MyTargetManager {
    private static boolean initialized;

    private MyTargetManager() {
    }

    public static void initSdk(Context context) {
        initialized = true;
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }
}
