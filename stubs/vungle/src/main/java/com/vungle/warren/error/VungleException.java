// Stand-in for the Vungle SDK (not the real SDK): an error with its code.
package com.vungle.warren.error;

public class VungleException extends Exception {
    public static final int NO_APP_ID = 6;
    public static final int AD_UNABLE_TO_PLAY = 10;
    public static final int PLACEMENT_NOT_FOUND = 13;
    public static final int NOT_INITIALIZED = 9;

    private final int code;

    public VungleException(int code) {
        super("Vungle error " + code);
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
