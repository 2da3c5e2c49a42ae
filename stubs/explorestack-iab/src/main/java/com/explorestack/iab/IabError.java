// Stand-in for com.explorestack.iab.IabError (IAB VAST/MRAID renderer): an error with its numeric code.
package com.explorestack.iab;

public class IabError {
    private final int code;
    private final String message;

    public IabError(int code) {
        this(code, null);
    }

    public IabError(int code, String message) {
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
