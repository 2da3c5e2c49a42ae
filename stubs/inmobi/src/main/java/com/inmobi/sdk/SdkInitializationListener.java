// Stand-in for the InMobi SDK (not the real SDK).
package com.inmobi.sdk;

public interface SdkInitializationListener {
    /** A null error means success. */
    void onInitializationComplete(Error error);
}
