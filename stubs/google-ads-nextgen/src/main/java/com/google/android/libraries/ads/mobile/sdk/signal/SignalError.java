// Stand-in for the Google next-gen mobile ads SDK (not the real library): a failed signal generation.
package com.google.android.libraries.ads.mobile.sdk.signal;

public final class SignalError {
    public enum ErrorCode {
        NOT_INITIALIZED;

        public int getValue() {
            return ordinal();
        }
    }

    private final ErrorCode code;
    private final String message;

    public SignalError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
