// Stand-in for the Google next-gen mobile ads SDK (not the real library): a load failure. ErrorCode
// holds the codes of both SDK versions that the callers name; the stand-in itself gives only
// INVALID_REQUEST (see StandInAd).
package com.google.android.libraries.ads.mobile.sdk.common;

public final class LoadAdError {
    public enum ErrorCode {
        INTERNAL_ERROR, INVALID_REQUEST, NETWORK_ERROR, NO_FILL, APP_ID_MISSING, TIMEOUT, NOT_FOUND,
        CANCELLED, REQUEST_ID_MISMATCH, INVALID_AD_RESPONSE, AD_RESPONSE_ALREADY_USED,
        INVALID_AD_STRING, INVALID_APP_ID, INVALID_AD_UNIT_ID, APP_OPEN_AD_PRESENTED_MORE_THAN_ONCE,
        UNKNOWN_ERROR;

        public int getValue() {
            return ordinal();
        }
    }

    private final ErrorCode code;
    private final String message;

    public LoadAdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError(" + code + ", " + message + ")";
    }
}
