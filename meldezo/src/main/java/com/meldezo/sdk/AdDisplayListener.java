/*
 * Lets a loaded ad be shown in the activity passed to it.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

public interface AdDisplayListener {
    void show(@NonNull Activity activity);
}
