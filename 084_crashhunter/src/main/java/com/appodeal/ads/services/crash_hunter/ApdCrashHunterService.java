/*
 * Registers a service under the name "crash_hunter", with its two versions taken from BuildConfig.
 * When the framework calls onInitialize, it builds an ExceptionHandler from the context and init
 * params and then reports that initialization has finished. setLogging toggles the shared logger
 * switch.
 */
package com.appodeal.ads.services.crash_hunter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.ApdService;
import com.appodeal.ads.ApdServiceInitParams;
import com.appodeal.ads.ApdServiceInitializationListener;
import com.appodeal.ads.services.crash_hunter.internal.ExceptionHandler;

public class ApdCrashHunterService extends ApdService {
    /**
     * Stays null until onInitialize runs, and holds the handler for the life of the service.
     */
    @Nullable
    private ExceptionHandler exceptionHandler;

    public ApdCrashHunterService() {
        super("crash_hunter", BuildConfig.VERSION, BuildConfig.SDK_VERSION);
    }

    @Override
    protected void onInitialize(@NonNull Context context,
                                @NonNull ApdServiceInitParams initParams,
                                @NonNull ApdServiceInitializationListener initializationListener) throws Throwable {
        // Runs before the listener is notified, so if construction throws,
        // onInitializationFinished is never called and the throwable leaves onInitialize.
        exceptionHandler = new ExceptionHandler(context, initParams);
        initializationListener.onInitializationFinished();
    }

    /**
     * Writes a static flag, so it affects logging for the whole process, not just this instance.
     */
    public void setLogging(boolean isLoggingEnable) {
        ApdCrashHunterLogger.setLoggingEnable(isLoggingEnable);
    }
}
