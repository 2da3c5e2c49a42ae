// Stand-in for the Google next-gen mobile ads SDK (not the real library): one adapter's state.
package com.google.android.libraries.ads.mobile.sdk.initialization;

public final class AdapterStatus {
    public enum InitializationState { COMPLETE }

    private final InitializationState initializationState;

    public AdapterStatus(InitializationState initializationState) {
        this.initializationState = initializationState;
    }

    public InitializationState getInitializationState() {
        return initializationState;
    }
}
