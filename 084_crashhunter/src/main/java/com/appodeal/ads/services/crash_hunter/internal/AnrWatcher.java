package com.appodeal.ads.services.crash_hunter.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.appodeal.ads.services.crash_hunter.ApdCrashHunterLogger;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Background thread that posts a ticker to the main looper and reports an ANR when the ticker
 * still has not run after a full interval.
 */
final class AnrWatcher extends Thread {
    private final Context context;
    private final boolean reportInDebug;
    private final long timeoutIntervalMillis;
    private final ANRListener anrListener;
    private final Handler uiHandler;

    // Time accumulated since the UI thread last ran the ticker.
    private AtomicLong tick = new AtomicLong(0);

    // Whether the current hang has already been reported
    private AtomicBoolean reported = new AtomicBoolean(false);

    // Are we stopping the watcher
    private boolean isTerminated = false;

    // Time-ticker
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread: zeroing tick tells the watcher the UI thread is responsive,
            // and clearing reported lets the next hang be reported.
            tick.set(0);
            reported.set(false);
        }
    };


    /**
     * Constructor
     *
     * @param context                   Context
     * @param timeoutIntervalMillis     The maximum time between UI Thread is being ponged.
     * @param reportInDebug             Whether to raise the event if a debugger is connected.
     * @param listener                  Listener to process the event.
     */
    public AnrWatcher(Context context, long timeoutIntervalMillis, boolean reportInDebug, ANRListener listener){
        // The application context is kept so the watcher never holds an Activity.
        this.context = context.getApplicationContext();
        this.reportInDebug = reportInDebug;
        this.timeoutIntervalMillis = timeoutIntervalMillis;
        this.anrListener = listener;
        this.uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Watches the UI thread until interrupted or terminated
     */
    @Override
    public void run() {
        setName("ANR-Watcher");

        try {
            long interval = timeoutIntervalMillis;

            // Each pass adds one interval to tick, sleeps, then raises an ANR only if the ticker
            // has not reset tick in the meantime.
            while (!isInterrupted() && !isTerminated) {
                // A new pong task is needed only if the previous one has run.
                boolean needPost = tick.get() == 0;
                // Increment the ticker
                tick.addAndGet(interval);

                // Post pong task to the main thread
                if (needPost) {
                    // Posting only when tick was zero keeps at most one ticker queued while the UI
                    // thread is blocked.
                    uiHandler.post(ticker);
                }

                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag cleared by the exception, then leaves the loop.
                    Thread.currentThread().interrupt();
                    return;
                }

                if (isInterrupted() || isTerminated) {
                    // The thread was interrupted or terminated
                    return;
                } else if (tick.get() == 0 || reported.get()) {
                    // We pinged the thread, it must have dispatched
                    continue;
                }

                // A debugger pausing at breakpoints stalls the UI thread; setting reported
                // suppresses repeats until the ticker runs again.
                if (!reportInDebug && (Debug.isDebuggerConnected() || Debug.waitingForDebugger())) {
                    ApdCrashHunterLogger.log(
                            "AnrWatcher",
                            "An ANR was detected but ignored because the debugger is connected.");
                    reported.set(true);
                    continue;
                }

                // With an ActivityManager, the hang is raised only if the system lists some
                // process as NOT_RESPONDING, and a null list skips this pass; without one, the
                // stale tick alone raises it.
                final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    final List<ActivityManager.ProcessErrorStateInfo> processesInErrorState = am.getProcessesInErrorState();
                    if (processesInErrorState == null) {
                        continue;
                    }

                    boolean isAnr = false;
                    for (ActivityManager.ProcessErrorStateInfo item : processesInErrorState) {
                        if (item.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                            isAnr = true;
                            break;
                        }
                    }

                    if (!isAnr) {
                        // No process is reported by the system as not responding.
                        continue;
                    }
                }

                ApdCrashHunterLogger.log("AnrWatcher", "Raising ANR");

                String message = "Application Not Responding for at least " + timeoutIntervalMillis + " ms.";
                // The exception captures the main thread's stack now, while it is still stuck.
                AnrWatcherException error = new AnrWatcherException(message, uiHandler.getLooper().getThread());
                anrListener.onAppNotResponding(error);
                interval = timeoutIntervalMillis;
                // Stops the same hang being raised every interval; the ticker clears it once the
                // UI thread runs again.
                reported.set(true);
            }
        } catch (Throwable throwable) {
            // Any failure ends the watcher after logging; nothing here restarts it.
            ApdCrashHunterLogger.log(throwable);
        }
    }

    /**
     * Terminate watching
     */
    public void terminate() {
        // Set before interrupting so the loop also exits when the interrupt arrives outside sleep.
        isTerminated = true;
        interrupt();
    }

    /**
     * Receives the error whenever an ANR is detected.
     */
    public interface ANRListener {
        void onAppNotResponding(AnrWatcherException error);
    }


}
