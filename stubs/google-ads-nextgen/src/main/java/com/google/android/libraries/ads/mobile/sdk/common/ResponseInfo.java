// Stand-in for the Google next-gen mobile ads SDK (not the real library): what a loaded ad tells of
// its response.
package com.google.android.libraries.ads.mobile.sdk.common;

public final class ResponseInfo {
    private final String responseId;
    private final AdSourceResponseInfo loadedAdSourceResponseInfo = new AdSourceResponseInfo("stand-in");

    public ResponseInfo(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseId() {
        return responseId;
    }

    public AdSourceResponseInfo getLoadedAdSourceResponseInfo() {
        return loadedAdSourceResponseInfo;
    }
}
