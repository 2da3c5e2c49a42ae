// Stand-in for the Ogury SDK (not the real library): an error with the SDK's code.
package com.ogury.core;

public class OguryError extends Exception {
    public static final int AD_NOT_AVAILABLE = 2008;

    private final int errorCode;

    public OguryError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
