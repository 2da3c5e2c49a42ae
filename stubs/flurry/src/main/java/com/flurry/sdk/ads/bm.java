// Stand-in for the Flurry SDK's internal display controller (not the real SDK), under the name the
// adapter reaches by reflection: field d follows the activity lifecycle, and full-screen ads show on
// the activity it last saw resumed.
package com.flurry.sdk.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public final class bm {
    private static final bm INSTANCE = new bm();
    private WeakReference<Activity> resumed;

    private final Application.ActivityLifecycleCallbacks d = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
            resumed = new WeakReference<>(activity);
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        public void onActivityDestroyed(Activity activity) {
            if (resumed != null && resumed.get() == activity) resumed = null;
        }
    };

    public static bm a() {
        return INSTANCE;
    }

    /** The activity last seen resumed, or null. */
    public static Activity resumedActivity() {
        return INSTANCE.resumed == null ? null : INSTANCE.resumed.get();
    }
}
