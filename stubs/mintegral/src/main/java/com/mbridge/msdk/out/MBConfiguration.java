// Stand-in for the Mintegral SDK (not the real library): the SDK's version.
package com.mbridge.msdk.out;

public final class MBConfiguration {
    public static final String SDK_VERSION = "MAL_16.0.0-stand-in";

    private MBConfiguration() {
    }
}
