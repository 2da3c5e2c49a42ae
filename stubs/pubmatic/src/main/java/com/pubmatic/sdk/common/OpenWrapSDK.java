// Stand-in for PubMatic's OpenWrap SDK (not the real library): only what the pubmatic adapter calls.
package com.pubmatic.sdk.common;

public final class OpenWrapSDK {
    private OpenWrapSDK() {
    }

    public static String getVersion() {
        return "4.10.0-stand-in";
    }
}
