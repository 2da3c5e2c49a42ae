/*
 * Tells a service's caller whether its start finished or failed, with the error.
 */
package com.appodeal.ads;

import androidx.annotation.NonNull;

import com.appodeal.ads.networking.LoadingError;

public interface ApdServiceInitializationListener {
    void onInitializationFinished();

    void onInitializationFailed(@NonNull LoadingError error);
}
