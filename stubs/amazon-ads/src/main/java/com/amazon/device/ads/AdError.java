// Stand-in for the Amazon mobile ads SDK (not the real library): why an ad did not load.
package com.amazon.device.ads;

public final class AdError {
    public enum ErrorCode { NETWORK_ERROR, NETWORK_TIMEOUT, NO_FILL, INTERNAL_ERROR }

    private final ErrorCode code;
    private final String message;

    public AdError(ErrorCode code, String message) {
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
