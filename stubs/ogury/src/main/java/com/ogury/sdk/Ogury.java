// Stand-in for the Ogury SDK (not the real library): the SDK's start. Starting always succeeds.
package com.ogury.sdk;

public final class Ogury {
    private static OguryConfiguration configuration;

    private Ogury() {
    }

    public static String getSdkVersion() {
        return "6.2.0-stand-in";
    }

    public static void start(OguryConfiguration configuration) {
        Ogury.configuration = configuration;
    }
}
