/*
 * Buffers events in an EventStore and sends them in batches to a report URL through Request. Adds
 * and send attempts run as tasks on the package's Executors, and the isRunning flag lets only one
 * attempt proceed until it finishes, fails or finds nothing to do. A send starts when the store
 * holds at least reportSize events, or when the timer set by resume has raised isTime. A
 * successful send deletes the acknowledged ids and immediately tries again to drain the rest.
 */
package com.appodeal.ads.services.event_service.internal;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.services.event_service.ApdEventServiceLogger;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventWorker {
    private static final String KEY = "EventWorker";
    @NonNull
    private final Context context;

    private EventStore eventStore;
    private EventDataHandler dataHandler;
    @Nullable
    private String reportUrl;
    private long reportSize;
    private long reportInterval;

    /**
     * True while one send attempt is in progress; every early exit of tryReport, both request
     * callbacks and the task catch blocks reset it, otherwise no further send could start.
     */
    @NonNull
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Raised by each timer tick and consumed by the next send check, letting a partial batch go
     * out once per interval.
     */
    @NonNull
    private final AtomicBoolean isTime = new AtomicBoolean(false);
    @Nullable
    private Future<?> reportFuture;

    private EventWorker(@NonNull Context context) {
        this.context = context;
    }

    public void add(@NonNull final Payload payload){
        ApdEventServiceLogger.log(KEY, "add");

        Runnable addRunnable = new Runnable() {
            @Override
            public void run() {
                // The event is stored before the running check, so it is not lost when another
                // attempt holds the flag; it goes out with a later batch.
                eventStore.addEvent(payload);
                // Only the task that flips the flag from false to true may send; a concurrent
                // attempt just skips.
                if (isRunning.compareAndSet(false, true)) {
                    try {
                        tryReport();
                    } catch (Throwable t) {
                        isRunning.set(false);
                        ApdEventServiceLogger.log(t);
                    }
                }
            }
        };

        Executors.execute(addRunnable);
    }

    public void report() {
        ApdEventServiceLogger.log(KEY, "report");

        Runnable reportRunnable = new Runnable() {
            @Override
            public void run() {
                if (isRunning.compareAndSet(false, true)) {
                    try {
                        tryReport();
                    } catch (Throwable t) {
                        isRunning.set(false);
                        ApdEventServiceLogger.log(t);
                    }
                }
            }
        };

        Executors.execute(reportRunnable);
    }

    public void resume() {
        ApdEventServiceLogger.log(KEY, "resume");

        if (reportFuture != null) {
            reportFuture.cancel(false);
            reportFuture = null;
        }

        Runnable reportRunnable = new Runnable() {
            @Override
            public void run() {
                ApdEventServiceLogger.log(KEY, "report runnable", "run");
                // Set before queueing the report so that attempt may send even when fewer than
                // reportSize events are stored.
                isTime.compareAndSet(false, true);
                report();
            }
        };

        reportFuture = Executors.scheduleWithFixedDelay(reportRunnable, reportInterval, reportInterval, TimeUnit.MILLISECONDS);
    }

    public void pause() {
        ApdEventServiceLogger.log(KEY, "pause");

        if (reportFuture != null) {
            reportFuture.cancel(false);
            reportFuture = null;
        }
    }

    public void shutdown() {
        shutdown(0);
    }

    public boolean shutdown(long timeout) {
        ApdEventServiceLogger.log(KEY, "shutdown");

        // Clears the running flag and shuts down the shared executor; timeout is in seconds, and 0
        // returns true at once without waiting.
        isRunning.compareAndSet(true, false);
        ExecutorService es = Executors.shutdown();
        if (es != null && timeout > 0) {
            try {
                boolean isTerminated = es.awaitTermination(timeout, TimeUnit.SECONDS);
                ApdEventServiceLogger.log(KEY, "shutdown", "Executor is terminated: " + isTerminated);
                return isTerminated;
            } catch (Throwable t) {
                ApdEventServiceLogger.log(KEY, "shutdown",  "Executor termination is interrupted: " + t.getMessage());
                return false;
            }
        }
        return true;
    }

    private void tryReport(){
        if (dataHandler == null){
            ApdEventServiceLogger.log(KEY, "report", "stopping: dataHandler is null.");
            isRunning.compareAndSet(true, false);
            return;
        }
        if (!dataHandler.isConnected(context)){
            ApdEventServiceLogger.log(KEY, "report", "stopping: worker offline.");
            isRunning.compareAndSet(true, false);
            return;
        }

        long storeSize = eventStore.getSize();
        if (storeSize <= 0){
            ApdEventServiceLogger.log(KEY, "report", "stopping: store is empty.");
            isRunning.compareAndSet(true, false);
            return;
        }

        boolean isSendCriteriaReached = storeSize >= reportSize;
        // The non-short-circuit | always consumes isTime, so a tick is spent even by a send the
        // size already allows. Example: with reportSize 50, 20 stored and no tick, the attempt
        // stops; after a tick the same 20 go out.
        boolean isSendAllowed = isSendCriteriaReached | isTime.compareAndSet(true, false);

        if (!isSendAllowed) {
            ApdEventServiceLogger.log(KEY, "report", "stopping: batch size not reached or time hasn't passed.");
            isRunning.compareAndSet(true, false);
            return;
        }

        if (TextUtils.isEmpty(reportUrl)){
            ApdEventServiceLogger.log(KEY, "report", "stopping: url is null or empty.");
            isRunning.compareAndSet(true, false);
            return;
        }

        // reportSize is passed as the batch limit; if the store fills batches, 120 stored with
        // reportSize 50 chains sends of 50 and 50, and the last 20 wait for a tick or for the
        // store to reach 50 again.
        List<RequestEvent> events = eventStore.getRequestEvents(reportSize);
        ApdEventServiceLogger.log(KEY, "report", String.format("default report size: %s, report size: %s, storeSize: %s", reportSize, events.size(), storeSize));
        assert reportUrl != null;
        Request request = new Request(reportUrl, events, dataHandler.collectData(context));
        request.setCallback(new Request.Callback() {
            @Override
            public void onSuccess(@NonNull List<Long> resultIds) {
                ApdEventServiceLogger.log(KEY, "request", "onSuccess");

                // Only ids that were in this request are deleted, so events added while it was in
                // flight stay queued.
                eventStore.removeEvents(resultIds);
                isRunning.compareAndSet(true, false);

                // Chains another attempt for the remaining events; it sends only if the size or
                // timer criterion still holds.
                report();
            }

            @Override
            public void onFail(@Nullable Request.RequestError result) {
                String message = result != null ? result.toString() : Request.RequestError.Unknown.toString();
                ApdEventServiceLogger.log(KEY, "request", message);
                // Nothing is deleted on failure; the same events are retried by the next add,
                // report or timer tick.
                isRunning.compareAndSet(true, false);
            }
        });
        request.request();
        ApdEventServiceLogger.log(KEY, "request");
    }

    public static Builder newBuilder(@NonNull Context context) {
        // The builder is an inner instance bound to a new worker, and its setters write into that
        // worker; build returns it, so calling build twice yields the same worker.
        return new EventWorker(context).new Builder();
    }

    public class Builder {
        private Builder() {}

        @NonNull
        public Builder setEventStore(EventStore eventStore) {
            EventWorker.this.eventStore = eventStore;
            return this;
        }

        @NonNull
        public Builder setEventDataHandler(EventDataHandler dataHandler) {
            EventWorker.this.dataHandler = dataHandler;
            return this;
        }

        public Builder setReportUrl(String reportUrl) {
            EventWorker.this.reportUrl = reportUrl;
            return this;
        }

        @NonNull
        public Builder setReportSize(long reportSize) {
            EventWorker.this.reportSize = reportSize;
            return this;
        }

        @NonNull
        public Builder setReportInterval(long reportInterval) {
            EventWorker.this.reportInterval = reportInterval;
            return this;
        }

        @NonNull
        public EventWorker build() {
            return EventWorker.this;
        }
    }
}
