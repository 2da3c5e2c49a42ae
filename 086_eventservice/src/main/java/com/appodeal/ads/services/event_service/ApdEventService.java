/*
 * Plugs an event-reporting service into the host SDK's service framework. Initialization reads
 * reporting settings from the params JSON and wires a SQLite-backed store and an EventDataHandler
 * into an EventWorker, then starts its timer. The handler from createEventsHandler filters
 * incoming events by the configured level, timestamps them and queues them on that worker. The
 * app-state listener flushes the worker and starts or stops its timer as non-ad screens resume or
 * pause. All these paths share the eventWorker and logLevel fields set during initialization.
 */
package com.appodeal.ads.services.event_service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.ApdService;
import com.appodeal.ads.ApdServiceEventsHandler;
import com.appodeal.ads.ApdServiceInitParams;
import com.appodeal.ads.ApdServiceInitializationListener;
import com.appodeal.ads.services.event_service.internal.Event;
import com.appodeal.ads.services.event_service.internal.EventDataHandler;
import com.appodeal.ads.services.event_service.internal.EventStore;
import com.appodeal.ads.services.event_service.internal.EventWorker;
import com.appodeal.ads.services.event_service.internal.SQLiteEventStore;
import com.appodeal.ads.unified.UnifiedAppStateChangeListener;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.app.AppState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ApdEventService extends ApdService {
    /**
     * Null when settings were absent; each later use checks for null, so the service then does
     * nothing.
     */
    @Nullable
    private EventWorker eventWorker;
    /**
     * Read by createEventsHandler at the moment it runs, so a handler keeps the level seen then;
     * later changes do not reach an existing handler.
     */
    @Nullable
    private Log.LogLevel logLevel = Log.LogLevel.none;

    public ApdEventService() {
        super("event_service", BuildConfig.VERSION, BuildConfig.SDK_VERSION);
    }

    @Override
    protected void onInitialize(
            @NonNull Context context,
            @NonNull ApdServiceInitParams params,
            @NonNull ApdServiceInitializationListener listener
    ) throws Throwable {
        Context applicationContext = context.getApplicationContext();

        JSONObject jsonData = params.getJsonData();
        if (jsonData != null){
            // A missing key gives a string that matches no level name, so mapLogLevel falls back
            // to none.
            logLevel = mapLogLevel(jsonData.optString("event_log_level"));
            // A missing URL becomes an empty string, and EventWorker.tryReport stops before
            // sending when it sees one.
            String reportUrl = jsonData.optString("event_report_url");
            // optLong gives 0 for a missing key, and a reportSize of 0 lets any non-empty store
            // meet the size criterion in EventWorker.tryReport.
            long reportSize = jsonData.optLong("event_report_size");
            long reportInterval = jsonData.optLong("event_report_interval");

            EventStore eventStore = new SQLiteEventStore(applicationContext, "events");
            EventDataHandler eventDataHandler = new EventDataHandler(params);
            eventWorker = EventWorker.newBuilder(applicationContext)
                    .setEventStore(eventStore)
                    .setEventDataHandler(eventDataHandler)
                    .setReportUrl(reportUrl)
                    .setReportSize(reportSize)
                    .setReportInterval(reportInterval)
                    .build();
            // Starts the periodic report timer right away, without waiting for an app resume
            // event.
            eventWorker.resume();
        }
        else {
            log("onInitialize", "settings params is null!");
        }

        // Reported as finished on both paths, so missing settings do not fail initialization; they
        // only leave the service inactive.
        listener.onInitializationFinished();
    }

    @Override
    public void setLogging(boolean enabled) {
        ApdEventServiceLogger.setLoggingEnable(enabled);
    }

    @Nullable
    @Override
    protected ApdServiceEventsHandler createEventsHandler(@NonNull Context context) {
        // Captures the current worker and level; if this runs before onInitialize has set them,
        // the handler holds a null worker and drops every event.
        return new ApdServiceEventsDelegate(eventWorker, logLevel == null ? Log.LogLevel.none : logLevel);
    }


    private static final class ApdServiceEventsDelegate implements ApdServiceEventsHandler {
        @Nullable
        private final EventWorker eventWorker;
        @NonNull
        private final Log.LogLevel logLevel;
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

        public ApdServiceEventsDelegate(
                @Nullable EventWorker eventWorker,
                @NonNull Log.LogLevel logLevel
        ) {
            this.eventWorker = eventWorker;
            this.logLevel = logLevel;
        }

        @Override
        public void logEvent(
                @NonNull String eventName,
                @NonNull Log.LogLevel eventLevel,
                @Nullable Map<String, Object> params
        ) {
            // Keeps an event only when its level value does not exceed the configured one; for
            // example, a configured value of 3 accepts events of value 1 to 3 and drops 4.
            if (logLevel.getValue() >= eventLevel.getValue() && eventWorker != null) {
                Event event = new Event();
                event.add("message", eventName);
                // The time is taken when the event is logged, not when it is sent, so queued
                // events keep their original time.
                event.add("timestamp", dateFormat.format(new Date()));

                if (params != null && params.size() > 0) {
                    event.addMap(params);
                }

                eventWorker.add(event);
            }
        }
    }

    @Nullable
    @Override
    protected UnifiedAppStateChangeListener getAppStateChangeListener() {
        return new UnifiedAppStateChangeListener() {
            @Override
            public void onAppStateChanged(
                    @Nullable Activity activity,
                    @NonNull AppState appState,
                    boolean isAdActivity
            ) {
                // Ad activities are ignored, so showing or closing an ad does not trigger flushes
                // or timer restarts.
                if (!isAdActivity) {
                    switch (appState) {
                        case Resumed:
                            if (eventWorker != null) {
                                // report only queues a flush attempt; resume then cancels any
                                // existing timer and schedules a fresh one, so repeated resumes
                                // replace timers rather than stack them.
                                eventWorker.report();
                                eventWorker.resume();
                            }
                            break;
                        case Paused:
                            if (eventWorker != null) {
                                // Flushes what is pending before stopping the timer; after a
                                // pause, only new events or an explicit report trigger sending.
                                eventWorker.report();
                                eventWorker.pause();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    @NonNull
    private Log.LogLevel mapLogLevel(@NonNull String eventLogLevel) {
        // Exact, case-sensitive match against enum constant names; a name that differs only in
        // case falls through to none.
        for (Log.LogLevel logLevel : Log.LogLevel.values()) {
            if (TextUtils.equals(logLevel.name(), eventLogLevel)) {
                return logLevel;
            }
        }

        return Log.LogLevel.none;
    }
}
