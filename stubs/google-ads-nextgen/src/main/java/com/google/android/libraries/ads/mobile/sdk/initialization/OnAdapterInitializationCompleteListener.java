// Stand-in for the Google next-gen mobile ads SDK (not the real library): the initialisation callback.
package com.google.android.libraries.ads.mobile.sdk.initialization;

public interface OnAdapterInitializationCompleteListener {
    void onAdapterInitializationComplete(InitializationStatus initializationStatus);
}
