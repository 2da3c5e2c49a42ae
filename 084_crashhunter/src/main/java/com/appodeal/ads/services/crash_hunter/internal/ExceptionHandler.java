/*
 * Captures crashes, queues them as JSON reports and starts their upload. The constructor applies
 * the server's crash_log_level setting, then either installs the capture hooks or removes them and
 * clears the queue, depending on the resulting level. Once started, an uncaught-exception handler,
 * an ANR watcher and a native watcher all feed the synchronized storeThrowableJson overloads.
 * These wrap each throwable in device data from ExceptionDataHandler and append it to
 * ExceptionStore. sendExceptions submits one ExceptionTask at a time to a lazily created
 * single-thread executor.
 */
package com.appodeal.ads.services.crash_hunter.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.ApdServiceInitParams;
import com.appodeal.ads.services.crash_hunter.ApdCrashHunterLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

public final class ExceptionHandler {

    private static final String KEY_HANDLER = "ExceptionHandler";

    @NonNull
    private final Context context;
    @NonNull
    private final ExceptionDataHandler dataHandler;
    @VisibleForTesting
    @NonNull
    final ExceptionStore exceptionStore;

    @Nullable
    private ExecutorService executor;
    /**
     * Last submitted upload; while it is unfinished, sendExceptions does not start another.
     */
    @Nullable
    private Future<?> exceptionTask;

    @Nullable
    private AnrWatcher anrWatcher;
    @Nullable
    private NativeWatcher nativeWatcher;
    /**
     * The default handler seen at start; the new handler chains to it and stopExceptionHandler
     * restores it.
     */
    @Nullable
    private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;

    private boolean isNativeReportsEnabled = false;

    public ExceptionHandler(@NonNull Context context, @NonNull ApdServiceInitParams initParams) {
        this.context = context;
        exceptionStore = new ExceptionStore(context);
        dataHandler = new ExceptionDataHandler(initParams);
        // Must run last, because it may call startExceptionHandler, which needs exceptionStore and
        // dataHandler already assigned.
        parseParams(context, initParams.getJsonData());
    }

    @VisibleForTesting
    void parseParams(@NonNull Context context, @Nullable JSONObject jsonObject) {
        try {
            // Without crash_log_level the persisted level is kept, and the finally block still
            // acts on it.
            if (jsonObject != null && jsonObject.has("crash_log_level")) {
                String logLevel = jsonObject.optString("crash_log_level");
                isNativeReportsEnabled = jsonObject.optBoolean("crash_report_native", false);
                // Matching ignores case, so "fatal" gives FATAL; an unknown name throws, is
                // logged, and leaves the previous level in place.
                ExceptionStore.CrashLogLevel crashLogLevel = ExceptionStore.CrashLogLevel.valueOf(logLevel.toUpperCase());
                ExceptionStore.CrashLogLevel prevCrashLogLevel = exceptionStore.getCrashLogLevel();
                if (crashLogLevel != prevCrashLogLevel) {
                    exceptionStore.setCrashLogLevel(crashLogLevel);
                }
                ApdCrashHunterLogger.log(KEY_HANDLER, "switchCrashLogLevel", String.format("%s -> %s", prevCrashLogLevel, crashLogLevel));
            }
        } catch (Throwable t) {
            ApdCrashHunterLogger.log(t);
        } finally {
            // Runs even when parsing failed, so the hooks follow whatever level the store holds
            // after this call.
            if (exceptionStore.isActive()) {
                startExceptionHandler(context);
            } else {
                stopExceptionHandler();
                exceptionStore.clearStoredExceptions();
            }
        }
    }

    @VisibleForTesting
    public void startExceptionHandler(@NonNull Context context) {
        ApdCrashHunterLogger.log(KEY_HANDLER, "start");
        defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler newHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(@NonNull Thread t, Throwable e) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                // The report is queued before chaining, since the chained default handler may end
                // the process.
                storeThrowableJson(e);

                // original handler must be called when exception thrown
                if (defaultUncaughtExceptionHandler != null && !defaultUncaughtExceptionHandler.equals(this)) {
                    try {
                        defaultUncaughtExceptionHandler.uncaughtException(t, e);
                    } catch (Throwable ignored) {
                    }
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(newHandler);
        // ANR reports go through the same storeThrowableJson path as uncaught exceptions.
        anrWatcher = new AnrWatcher(context, 5000L, false, this::storeThrowableJson);
        anrWatcher.start();
        // Bound to the JSONObject overload; with native reports disabled the watcher loads
        // nothing.
        nativeWatcher = new NativeWatcher(isNativeReportsEnabled, this::storeThrowableJson);
        // Reports left over from earlier runs are uploaded as soon as capture starts.
        sendExceptions();
    }

    @VisibleForTesting
    public void stopExceptionHandler() {
        ApdCrashHunterLogger.log(KEY_HANDLER, "stop");
        if (defaultUncaughtExceptionHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(defaultUncaughtExceptionHandler);
        }
        if (anrWatcher != null) {
            anrWatcher.terminate();
        }
        if (nativeWatcher != null) {
            nativeWatcher.terminate();
        }
    }

    /**
     * Synchronized with the native overload, so reports arriving from several threads are built
     * and stored one at a time; an ANR exception also adds every thread's trace. Failures are
     * logged and swallowed, so the uncaught path still reaches the chained handler.
     */
    private synchronized void storeThrowableJson(@Nullable Throwable throwable) {
        try {
            JSONObject reportJson = dataHandler.buildReportJson(context);
            reportJson.put("platform", "java");
            reportJson.put("exception", ExceptionDataHandler.throwableToJson(throwable));
            if (throwable instanceof AnrWatcherException) {
                reportJson.put("threads", ((AnrWatcherException) throwable).collectThreadsTrace());
            }
            storeReportJson(reportJson);
        } catch (Throwable t) {
            ApdCrashHunterLogger.log(t);
        }
    }

    private synchronized void storeThrowableJson(@Nullable JSONObject throwableJson) {
        try {
            JSONObject reportJson = dataHandler.buildReportJson(context);
            reportJson.put("exception", throwableJson);
            reportJson.put("platform", "native");
            storeReportJson(reportJson);
        } catch (Throwable t) {
            ApdCrashHunterLogger.log(t);
        }
    }

    private synchronized void storeReportJson(@Nullable JSONObject reportJson) {
        // Rechecks the level, so reports that arrive after it turned OFF are dropped.
        if (reportJson != null && exceptionStore.isActive()) {
            exceptionStore.storeException(reportJson.toString());
        } else {
            ApdCrashHunterLogger.log(KEY_HANDLER, "store", "skip: report json is null or store is disabled.");
        }
    }

    /**
     * Submits only when there is a context, a network connection, no pending Retry-After delay, a
     * non-empty queue and no unfinished previous task; each failed check just logs.
     */
    public void sendExceptions() {
        try {
            if (context == null) {
                ApdCrashHunterLogger.log(KEY_HANDLER, "send", "skip: no context");
            } else if (!dataHandler.isDeviceConnected(context)) {
                ApdCrashHunterLogger.log(KEY_HANDLER, "send", "skip: no network connection");
            } else if (!exceptionStore.isServiceAvailable()) {
                ApdCrashHunterLogger.log(KEY_HANDLER, "send", "skip: no network connection");
            } else if (exceptionStore.isEmpty()) {
                ApdCrashHunterLogger.log(KEY_HANDLER, "send", "skip: store is empty");
            } else if (exceptionTask != null && !exceptionTask.isDone()) {
                ApdCrashHunterLogger.log(KEY_HANDLER, "send", "skip: previous task not finished");
            } else {
                ApdCrashHunterLogger.log(KEY_HANDLER, "send", "start");
                // Each task sends a single batch; the rest waits for a later call.
                exceptionTask = ensureExecutor().submit(new ExceptionTask(exceptionStore));
            }
        } catch (Throwable t) {
            ApdCrashHunterLogger.log(t);
        }
    }

    private ExecutorService ensureExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
