/*
 * Tells the app whether a native ad loaded or failed.
 */
package com.meldezo.sdk;

public interface NativeListener {
    void onNativeLoaded(NativeAdObject nativeAdObject);

    void onNativeFailedToLoad(AdError error);
}
