// Stand-in for the Google next-gen mobile ads SDK (not the real library): the result of a signal
// generation.
package com.google.android.libraries.ads.mobile.sdk.signal;

public interface SignalGenerationCallback {
    void onSuccess(Signal signal);

    void onFailure(SignalError signalError);
}
