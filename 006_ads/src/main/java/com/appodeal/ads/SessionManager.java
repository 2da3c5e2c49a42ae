/*
 * Tracks app sessions for request parameters: a persisted session counter, the foreground time of
 * the current session, and the foreground time summed over earlier sessions. start takes effect
 * once; it bumps the counter in shared preferences and registers activity callbacks. Pauses and
 * resumes then add up uptime in memory, and a background handler saves it shortly after a pause
 * and when an activity is destroyed. The getters read preferences through a context when start has
 * not yet run.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.utils.app.ActivityCallbacks;
import com.appodeal.ads.utils.app.ActivityCallbackAdapter;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {

    private static final long ONE_SECOND_MS = TimeUnit.SECONDS.toMillis(1);

    @VisibleForTesting
    static volatile SessionManager instance;

    /**
     * Double-checked locking on the volatile field gives a single instance even when the first
     * calls come from several threads.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    @Nullable
    private PrefsStorage storage;
    @NonNull
    private final Handler handler;

    private long totalUptime = 0L;
    private long resumedAt = 0L;

    private boolean started = false;

    @Nullable
    private Long firstLaunchTime = null;

    SessionManager() {
        // Uptime writes run on this dedicated background thread; message code 1 means "save the
        // current session uptime".
        HandlerThread thread = new HandlerThread("Appodeal App Session writer");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    saveUptime();
                }
            }
        };
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public void start(@NonNull final Context context) {
        // Only the first call takes effect; later calls neither bump the session id nor register
        // the callbacks again.
        if (started) {
            return;
        }
        storage = PrefsStorage.getInstance(context);
        SharedPreferences prefs = storage.getPreferences();
        SharedPreferences.Editor editor = prefs.edit();

        // No stored session id (current or legacy) counts as first launch. Otherwise the stored
        // time is reused, and firstLaunchTime stays null if none was stored.
        if (prefs.getLong("session_id_active", prefs.getLong("session_id", 0)) == 0L) {
            firstLaunchTime = SystemClock.elapsedRealtime();
            editor.putLong("first_launch_time", firstLaunchTime);
        } else if (storage.getPreferences().contains("first_launch_time")) {
            firstLaunchTime = prefs.getLong("first_launch_time", 0L);
        }
        // Keys without the _active suffix serve as fallbacks. Example: a stored session id of 4,
        // app uptime of 1000 and session uptime of 250 become 5, 1250 and 0, so the last session's
        // time is folded into app uptime before this session starts.
        editor.putLong("session_id_active", prefs.getLong("session_id_active", prefs.getLong("session_id", 0)) + 1)
                .putLong("app_uptime_active", prefs.getLong("app_uptime_active", prefs.getLong("app_uptime", 0)) +
                        prefs.getLong("session_uptime_active", prefs.getLong("session_uptime", 0)))
                .putLong("session_uptime_active", 0)
                .apply();

        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // Counting starts here, so the time before the first onResumed is included; that onResumed
        // keeps this timestamp because resumedAt is already non-zero.
        resumedAt = SystemClock.elapsedRealtime();
        started = true;
    }

    private final ActivityCallbacks lifecycleCallbacks = new ActivityCallbackAdapter() {
        @Override
        public void onActivityPaused(Activity activity) {
            onPaused();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            onResumed();
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            saveUptime();
        }
    };

    void onPaused() {
        // Adds the interval since the last resume, then zeroes resumedAt so that a second pause
        // adds nothing.
        if (resumedAt > 0L) {
            totalUptime += (SystemClock.elapsedRealtime() - resumedAt);
        }
        resumedAt = 0;
        // The write waits one second and onResumed cancels it, so moving from one activity to
        // another within that second skips the disk write.
        handler.sendMessageDelayed(Message.obtain(handler, 1), ONE_SECOND_MS);
    }

    void onResumed() {
        if (resumedAt == 0L) {
            resumedAt = SystemClock.elapsedRealtime();
        }
        handler.removeMessages(1);
    }

    public void saveUptime() {
        // Does nothing until start has set up storage.
        if (storage == null) return;
        SharedPreferences.Editor editor = storage.getEditor();

        editor.putLong("session_uptime_active", getSessionUptime()).apply();
    }

    public long getSessionId(@Nullable Context context) {
        // Before start, the context's storage is used instead; with neither storage nor context,
        // the result is 0.
        PrefsStorage storage = getStorage(context);
        return storage != null ? storage.getPreferences().getLong("session_id_active", 0) : 0;
    }

    public long getSessionUptime() {
        // Includes the running interval while an activity is resumed, without changing
        // totalUptime.
        long time = totalUptime;
        if (resumedAt > 0L) {
            time += SystemClock.elapsedRealtime() - resumedAt;
        }
        return time;
    }

    public long getAppUptime(@Nullable Context context) {
        PrefsStorage storage = getStorage(context);
        // Uptime stored from earlier sessions plus the live figure for this session.
        return storage != null ? storage.getPreferences().getLong("app_uptime_active", 0) + getSessionUptime() : 0;
    }

    @Nullable
    public Long getFirstLaunchTime() {
        return firstLaunchTime;
    }

    void writeSessionInfo(@NonNull Context context, @NonNull JSONObject requestParams) throws JSONException {
        requestParams.put("session_id_active", getSessionId(context));
        requestParams.put("app_uptime_active", getAppUptime(context));
        requestParams.put("session_uptime_active", getSessionUptime());
    }

    @Nullable
    private PrefsStorage getStorage(@Nullable Context context) {
        PrefsStorage storage = this.storage;
        if (storage == null && context != null) {
            storage = PrefsStorage.getInstance(context);
        }
        return storage;
    }
}
