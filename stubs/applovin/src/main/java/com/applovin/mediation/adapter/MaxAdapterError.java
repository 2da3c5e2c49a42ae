// Stand-in for the AppLovin MAX SDK's adapter errors (not the real SDK; its codes are its own): a code
// and a message, and where built from another error, that error with the network's code and message.
package com.applovin.mediation.adapter;

public class MaxAdapterError {
    public static final MaxAdapterError UNSPECIFIED = new MaxAdapterError(1, "Unspecified Error");
    public static final MaxAdapterError NO_FILL = new MaxAdapterError(2, "No Fill");
    public static final MaxAdapterError INTERNAL_ERROR = new MaxAdapterError(3, "Internal Error");
    public static final MaxAdapterError BAD_REQUEST = new MaxAdapterError(4, "Bad Request");
    public static final MaxAdapterError NO_CONNECTION = new MaxAdapterError(5, "No Connection");
    public static final MaxAdapterError TIMEOUT = new MaxAdapterError(6, "Timeout");
    public static final MaxAdapterError INVALID_CONFIGURATION = new MaxAdapterError(7, "Invalid Configuration");
    public static final MaxAdapterError INVALID_LOAD_STATE = new MaxAdapterError(8, "Invalid Load State");
    public static final MaxAdapterError AD_NOT_READY = new MaxAdapterError(9, "Ad Not Ready");
    public static final MaxAdapterError AD_DISPLAY_FAILED = new MaxAdapterError(10, "Ad Display Failed");
    public static final MaxAdapterError MISSING_ACTIVITY = new MaxAdapterError(11, "Missing Activity");
    public static final MaxAdapterError MISSING_REQUIRED_NATIVE_AD_ASSETS =
            new MaxAdapterError(12, "Missing Native Ad Assets");

    private final int code;
    private final String message;
    private final int thirdPartySdkErrorCode;
    private final String thirdPartySdkErrorMessage;

    public MaxAdapterError(int code, String message) {
        this(code, message, 0, "");
    }

    public MaxAdapterError(MaxAdapterError error, int thirdPartySdkErrorCode, String thirdPartySdkErrorMessage) {
        this(error.code, error.message, thirdPartySdkErrorCode, thirdPartySdkErrorMessage);
    }

    private MaxAdapterError(int code, String message, int thirdPartySdkErrorCode, String thirdPartySdkErrorMessage) {
        this.code = code;
        this.message = message;
        this.thirdPartySdkErrorCode = thirdPartySdkErrorCode;
        this.thirdPartySdkErrorMessage = thirdPartySdkErrorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getThirdPartySdkErrorCode() {
        return thirdPartySdkErrorCode;
    }

    @Override
    public String toString() {
        return "MaxAdapterError(" + code + ", " + message + ", network " + thirdPartySdkErrorCode + ": "
                + thirdPartySdkErrorMessage + ")";
    }
}
