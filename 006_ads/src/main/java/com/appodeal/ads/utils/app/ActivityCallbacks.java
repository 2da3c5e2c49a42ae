/*
 * SDK alias for Application.ActivityLifecycleCallbacks that adds no methods.
 */
package com.appodeal.ads.utils.app;

import android.app.Application;

public interface ActivityCallbacks extends Application.ActivityLifecycleCallbacks {
}
