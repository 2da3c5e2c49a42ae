// Stand-in for the Google next-gen mobile ads SDK (not the real library): a generated bid signal.
package com.google.android.libraries.ads.mobile.sdk.signal;

public final class Signal {
    private final String signalString;

    public Signal(String signalString) {
        this.signalString = signalString;
    }

    public String getSignalString() {
        return signalString;
    }
}
