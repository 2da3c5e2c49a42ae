// Stand-in for the MoPub SDK's initialisation listener (not the real SDK).
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
