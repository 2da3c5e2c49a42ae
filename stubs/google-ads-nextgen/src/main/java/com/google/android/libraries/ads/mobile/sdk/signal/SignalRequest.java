// Stand-in for the Google next-gen mobile ads SDK (not the real library): a bid signal request.
package com.google.android.libraries.ads.mobile.sdk.signal;

public abstract class SignalRequest {
    private final String signalType;

    protected SignalRequest(String signalType) {
        this.signalType = signalType;
    }

    public String getSignalType() {
        return signalType;
    }
}
