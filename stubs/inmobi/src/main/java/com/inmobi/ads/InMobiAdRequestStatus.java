// Stand-in for the InMobi SDK (not the real SDK): why a request failed.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    public enum StatusCode { REQUEST_INVALID, INTERNAL_ERROR }

    private final StatusCode statusCode;
    private final String message;

    public InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    /** The status of a load of a placement id, or null when it loads. */
    static InMobiAdRequestStatus loadError(long placementId) {
        if (!com.inmobi.sdk.InMobiSdk.isSDKInitialized()) {
            return new InMobiAdRequestStatus(StatusCode.INTERNAL_ERROR, "SDK not initialized");
        }
        return placementId > 0 ? null : new InMobiAdRequestStatus(StatusCode.REQUEST_INVALID, "Unknown placement " + placementId);
    }
}
