// Stand-in for the Bigo Ads SDK (not the real library): an error with the SDK's code.
package sg.bigo.ads.api;

public final class AdError {
    public static final int ERROR_CODE_INVALID_REQUEST = 1001;
    public static final int ERROR_CODE_NETWORK_ERROR = 1002;
    public static final int ERROR_CODE_NO_FILL = 1003;
    public static final int ERROR_CODE_INTERNAL_ERROR = 1004;
    public static final int ERROR_CODE_AD_EXPIRED = 2002;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
