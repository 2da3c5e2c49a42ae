// Stand-in for the BidMachine Plus SDK (not the real library): an error with the SDK's code.
package io.bidmachine.plus;

public final class BidMachineError {
    public static final int NO_FILL = 103;
    public static final int ALREADY_SHOWN = 108;

    private final int code;
    private final String message;

    public BidMachineError(int code, String message) {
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
