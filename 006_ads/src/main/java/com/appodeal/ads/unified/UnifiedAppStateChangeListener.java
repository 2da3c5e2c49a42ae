/*
 * Callback for activity state changes; the activity may be null, and a flag marks activities that
 * show ads.
 */
package com.appodeal.ads.unified;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.utils.app.AppState;

public interface UnifiedAppStateChangeListener {
    void onAppStateChanged(@Nullable Activity activity, @NonNull AppState appState, boolean isAdActivity);
}
