/*
 * Callback through which the native layer passes each report as JSON text.
 */
package com.appodeal.ads.services.crash_hunter.internal;

import androidx.annotation.NonNull;

public interface OnSignalReceivedListener {

    void onSignalReceived(@NonNull String jsonData);
}
