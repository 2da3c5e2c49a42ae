// Stand-in for the AppLovin SDK's error codes (not the real SDK; its codes are its own). The stand-in's
// rule for loads by zone: a zone id that starts with "invalid" is unknown and fails; any other zone,
// the empty (default) zone too, loads.
package com.applovin.sdk;

public final class AppLovinErrorCodes {
    public static final int INVALID_ZONE = -2;

    /** The error of a load for this zone, or 0. */
    public static int zoneError(String zoneId) {
        return zoneId != null && zoneId.startsWith("invalid") ? INVALID_ZONE : 0;
    }
}
