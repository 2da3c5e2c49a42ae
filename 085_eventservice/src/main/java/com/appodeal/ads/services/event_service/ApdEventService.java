/*
 * Plugs an event-reporting service into the ad SDK's service lifecycle. On initialization it reads
 * a log level, report URL, report size and report interval from the service's JSON settings, then
 * builds an SQLite-backed EventWorker and resumes it. Foreground and background changes flush
 * events and resume or pause that worker. The events handler filters log messages by the
 * configured level and passes the kept ones, timestamped, to the same worker. Without settings no
 * worker exists, and every path quietly does nothing.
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

    @Nullable
    private EventWorker eventWorker;
    @Nullable
    private Log.LogLevel logLevel = Log.LogLevel.none;

    public ApdEventService() {
        super("event_service", BuildConfig.VERSION, BuildConfig.SDK_VERSION);
    }

    @Override
    protected void onInitialize(@NonNull Context context, @NonNull ApdServiceInitParams params, @NonNull ApdServiceInitializationListener listener) throws Throwable {
        final Context applicationContext = context.getApplicationContext();

        // Null settings leave eventWorker null, but the listener is still told that initialization
        // finished.
        final JSONObject jsonData = params.getJsonData();
        if (jsonData != null) {
            // An unknown or missing level name falls back to none through mapLogLevel.
            logLevel = mapLogLevel(jsonData.optString("event_log_level"));
            final String reportUrl = jsonData.optString("event_report_url");
            // optLong gives 0 for a missing or non-numeric key, and the builder receives that 0
            // unchanged.
            final long reportSize = jsonData.optLong("event_report_size");
            final long reportInterval = jsonData.optLong("event_report_interval");

            // build objects
            final EventStore eventStore = new SQLiteEventStore(applicationContext, "events");
            final EventDataHandler eventDataHandler = new EventDataHandler(params);

            eventWorker = EventWorker.newBuilder(applicationContext)
                    .setEventStore(eventStore).setEventDataHandler(eventDataHandler)
                    .setReportUrl(reportUrl).setReportSize(reportSize).setReportInterval(reportInterval)
                    .build();

            // The worker is resumed right after it is built, so it does not wait for the first
            // Resumed state change.
            eventWorker.resume();
        } else {
            log("onInitialize", "settings params is null!");
        }

        listener.onInitializationFinished();
    }

    @Override
    public void setLogging(boolean enable) {
        ApdEventServiceLogger.setLoggingEnable(enable);
    }

    @Nullable
    @Override
    protected UnifiedAppStateChangeListener getAppStateChangeListener() {
        return new UnifiedAppStateChangeListener() {
            @Override
            public void onAppStateChanged(@Nullable Activity activity, @NonNull AppState appState, boolean isAdActivity) {
                // State changes of ad activities are skipped, so showing an ad does not trigger a
                // report or pause the worker.
                if (isAdActivity) {
                    return;
                }

                switch (appState) {
                    case Resumed: {
                        if (eventWorker != null) {
                            // Pending events are reported before the worker is resumed here, or
                            // paused in the Paused branch.
                            eventWorker.report();
                            eventWorker.resume();
                        }
                        break;
                    }

                    case Paused: {
                        if (eventWorker != null) {
                            eventWorker.report();
                            eventWorker.pause();
                        }
                        break;
                    }
                }
            }
        };
    }

    @Nullable
    @Override
    protected ApdServiceEventsHandler createEventsHandler(@NonNull Context context) {
        // The delegate keeps the worker and level as they are at this call; with a null worker it
        // drops every event.
        return new ApdServiceEventsDelegate(eventWorker, logLevel != null ? logLevel : Log.LogLevel.none);
    }

    @NonNull
    private Log.LogLevel mapLogLevel(@NonNull String eventLogLevel) {
        for (Log.LogLevel logLevel : Log.LogLevel.values()) {
            if (TextUtils.equals(logLevel.name(), eventLogLevel)) {
                return logLevel;
            }
        }

        return Log.LogLevel.none;
    }

    private static final class ApdServiceEventsDelegate implements ApdServiceEventsHandler {

        @Nullable
        private final EventWorker eventWorker;
        @NonNull
        private final Log.LogLevel logLevel;
        /**
         * Timestamps use the device's default locale and include milliseconds.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

        public ApdServiceEventsDelegate(@Nullable EventWorker eventWorker, @NonNull Log.LogLevel logLevel) {
            this.eventWorker = eventWorker;
            this.logLevel = logLevel;
        }

        @Override
        public void logEvent(@NonNull String message, @NonNull Log.LogLevel msgLevel, @Nullable Map<String, Object> params) {
            // A message is kept only when its level's value is at most the configured level's
            // value. If the configured value is 2, messages at values 0 to 2 are stored and higher
            // ones are dropped.
            if (logLevel.getValue() >= msgLevel.getValue() && eventWorker != null) {
                Event event = new Event();
                event.add("message", message);
                event.add("timestamp", dateFormat.format(new Date()));

                // Extra params are merged into the same event after the message and timestamp, and
                // an empty map adds nothing.
                if (params != null && params.size() > 0) {
                    event.addMap(params);
                }

                eventWorker.add(event);
            }
        }
    }
}
