/*
 * Base of a service that starts from its part of the app's config and, once started, may take the
 * SDK's log events and the app's activity resumes and pauses. initialize wraps the caller's
 * listener so that a finished start first creates the events handler and registers the lifecycle
 * watcher, and only then tells the caller; a failed or throwing start skips both. Until a start
 * finishes, logEvent drops every event. Subclasses choose what they receive by overriding the two
 * factory methods, which return null here.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedAppStateChangeListener;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.app.ActivityCallbackAdapter;
import com.appodeal.ads.utils.app.AppState;

import java.util.Map;

/**
 * A service of the SDK's older form. The SDK starts it with initialize; once it has started, its
 * events handler gets the SDK's log events and its app state listener the app's resumes and pauses.
 */
public abstract class ApdService {
    @NonNull
    private final String name;
    @NonNull
    private final String version;
    @Nullable
    private final String sdkVersion;
    /**
     * Off until setLogging turns it on; log writes nothing while it is false.
     */
    private boolean logging;
    @Nullable
    private ApdServiceEventsHandler eventsHandler;
    /**
     * Held so a later start can unregister the earlier watcher instead of adding a second one.
     */
    @Nullable
    private Application.ActivityLifecycleCallbacks stateCallbacks;

    protected ApdService(@NonNull String name, @NonNull String version, @Nullable String sdkVersion) {
        this.name = name;
        this.version = version;
        this.sdkVersion = sdkVersion;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public String getVersion() {
        return version;
    }

    @Nullable
    public String getSdkVersion() {
        return sdkVersion;
    }

    protected abstract void onInitialize(@NonNull Context context,
                                         @NonNull ApdServiceInitParams params,
                                         @NonNull ApdServiceInitializationListener listener) throws Throwable;

    /** A throw from onInitialize reaches the listener as an internal error. */
    public final void initialize(@NonNull final Context context,
                                 @NonNull ApdServiceInitParams params,
                                 @NonNull final ApdServiceInitializationListener listener) {
        // Anything thrown while onInitialize runs, even an Error, reaches the caller as
        // InternalError.
        try {
            onInitialize(context, params, new ApdServiceInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    // Handler and watcher exist before the caller learns of the start, so events
                    // logged right after it reach the handler.
                    eventsHandler = createEventsHandler(context);
                    watchAppState(context);
                    listener.onInitializationFinished();
                }

                @Override
                public void onInitializationFailed(@NonNull LoadingError error) {
                    listener.onInitializationFailed(error);
                }
            });
        } catch (Throwable t) {
            Log.log(name, "initialize", "failed: " + t);
            listener.onInitializationFailed(LoadingError.InternalError);
        }
    }

    private void watchAppState(@NonNull Context context) {
        final UnifiedAppStateChangeListener listener = getAppStateChangeListener();
        // Registering lifecycle callbacks needs the Application, so the application context is
        // cast to it.
        Application application = (Application) context.getApplicationContext();
        // A repeated start replaces the old watcher, so each activity event reaches the listener
        // once.
        if (stateCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(stateCallbacks);
            stateCallbacks = null;
        }
        // With no listener, any earlier watcher is gone and none is added.
        if (listener == null) {
            return;
        }
        stateCallbacks = new ActivityCallbackAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Resumes and pauses of any activity are passed on, each with false as the last
                // argument.
                listener.onAppStateChanged(activity, AppState.Resumed, false);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                listener.onAppStateChanged(activity, AppState.Paused, false);
            }
        };
        application.registerActivityLifecycleCallbacks(stateCallbacks);
    }

    public void setLogging(boolean enabled) {
        logging = enabled;
    }

    protected void log(@NonNull String key, @NonNull String event) {
        // Events go to the SDK log under the service's name, only while logging is on.
        if (logging) {
            Log.log(name, key, event);
        }
    }

    @Nullable
    protected UnifiedAppStateChangeListener getAppStateChangeListener() {
        return null;
    }

    @Nullable
    protected ApdServiceEventsHandler createEventsHandler(@NonNull Context context) {
        return null;
    }

    /** One event of the SDK's log, for the service's events handler once it has started. */
    void logEvent(@NonNull String event, @NonNull Log.LogLevel level, @Nullable Map<String, Object> params) {
        if (eventsHandler != null) {
            eventsHandler.logEvent(event, level, params);
        }
    }
}
