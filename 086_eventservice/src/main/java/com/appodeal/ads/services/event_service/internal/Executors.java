/*
 * Sends the event service's work to one single-thread scheduled executor kept in a static field
 * and created on first use. Creation in get and clearing in shutdown both hold the class lock, so
 * two first submissions cannot start two threads.
 */
package com.appodeal.ads.services.event_service.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** The event service's one background thread; after shutdown, the next task starts a new one. */
final class Executors {
    @Nullable
    private static ScheduledExecutorService executor;

    private Executors() {
    }

    private static synchronized ScheduledExecutorService get() {
        if (executor == null) {
            executor = java.util.concurrent.Executors.newSingleThreadScheduledExecutor();
        }
        return executor;
    }

    static void execute(@NonNull Runnable runnable) {
        get().execute(runnable);
    }

    static Future<?> scheduleWithFixedDelay(@NonNull Runnable runnable, long initialDelay, long delay, @NonNull TimeUnit unit) {
        return get().scheduleWithFixedDelay(runnable, initialDelay, delay, unit);
    }

    @Nullable
    static synchronized ExecutorService shutdown() {
        // Returns the executor it stopped so the caller can wait on it, or null when none had been
        // started.
        ExecutorService stopped = executor;
        executor = null;
        if (stopped != null) {
            stopped.shutdown();
        }
        return stopped;
    }
}
