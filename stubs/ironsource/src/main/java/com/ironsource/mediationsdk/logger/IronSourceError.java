// Stand-in for the ironSource SDK (not the real SDK): an error with its code.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    public static final int ERROR_CODE_INIT_FAILED = 508;
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;
    public static final int ERROR_CODE_GENERIC = 510;
    public static final int ERROR_CODE_INVALID_INSTANCE = 1020;
    public static final int ERROR_CODE_LOAD_TIMEOUT = 1052;

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
