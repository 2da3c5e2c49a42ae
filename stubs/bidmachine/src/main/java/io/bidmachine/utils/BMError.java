// Stand-in for the BidMachine SDK (not the real library): an error with the SDK's code.
package io.bidmachine.utils;

public final class BMError {
    public static final int NO_CONTENT = 103;

    private final int code;
    private final String message;

    public BMError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "(" + code + ") " + message;
    }
}
