/*
 * Empty bodies for the seven core lifecycle callbacks, so that subclasses such as ContextHolder's
 * listener override only the events they need.
 */
package com.appodeal.ads.utils.app;

import android.app.Activity;
import android.os.Bundle;

/** ActivityCallbacks that do nothing; subclasses override what they need. */
public class ActivityCallbackAdapter implements ActivityCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * The body is left empty, so nothing is added to outState.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
