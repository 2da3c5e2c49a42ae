// Stand-in for the AppLovin MAX SDK's error codes (not the real SDK; its codes are its own).
package com.applovin.mediation;

public final class MaxErrorCode {
    public static final int NO_FILL = 1;
    public static final int NETWORK_TIMEOUT = 2;
    public static final int INVALID_AD_UNIT_ID = 3;
    public static final int FULLSCREEN_AD_NOT_READY = 4;
}
