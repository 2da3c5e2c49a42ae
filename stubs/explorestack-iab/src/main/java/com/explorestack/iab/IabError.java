// Stand-in for com.explorestack.iab.IabError (IAB VAST/MRAID renderer): an error with its numeric code.
package com.explorestack.iab;

public class IabError {
    private final int code;

    public IabError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
