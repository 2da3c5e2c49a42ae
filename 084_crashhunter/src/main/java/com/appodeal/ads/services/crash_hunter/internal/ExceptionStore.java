/*
 * Persists crash-reporting state in a private SharedPreferences file: the crash log level, a queue
 * of report JSON strings joined by ":::" into one entry, and a retry-after time. ExceptionHandler
 * appends reports through storeException, which caps the queue at storageSize by evicting
 * non-fatal entries first. ExceptionTask reads batches of batchSize through exceptions(false),
 * then deletes sent entries with removeExceptions or defers with setRetryAfter. The methods that
 * rewrite the queue are synchronized on the store.
 */
package com.appodeal.ads.services.crash_hunter.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.services.crash_hunter.ApdCrashHunterLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

final class ExceptionStore {

    private static final String KEY_STORE = "ExceptionsStore";
    private static final String EXCEPTIONS_PREFERENCES_NAME = "exceptions";
    private static final String EXCEPTIONS_PREFERENCES_FLAG = "active";
    private static final String EXCEPTIONS_PREFERENCES_RETRY_AFTER = "retry";
    private static final String DELIMITER = ":::";

    /**
     * FATAL and ALL both count as active; only OFF stops capture.
     */
    enum CrashLogLevel {OFF, ALL, FATAL}

    /**
     * Number of reports per upload request.
     */
    @VisibleForTesting
    static final int batchSize = 2;
    /**
     * Queue length at which storeException starts evicting.
     */
    @VisibleForTesting
    static final int storageSize = 10;
    @NonNull
    private final SharedPreferences preferences;
    @NonNull
    private CrashLogLevel crashLogLevel;

    ExceptionStore(@NonNull Context context) {
        preferences = context.getSharedPreferences(EXCEPTIONS_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The level survives restarts, so a stored level still takes effect when the settings lack
        // crash_log_level.
        crashLogLevel = restoreCrashLogLevel();
    }

    boolean isActive() {
        return crashLogLevel != CrashLogLevel.OFF;
    }

    boolean onlyFatal() {
        return crashLogLevel == CrashLogLevel.FATAL;
    }

    @NonNull
    CrashLogLevel getCrashLogLevel() {
        return crashLogLevel;
    }

    void setCrashLogLevel(@NonNull CrashLogLevel crashLogLevel) {
        this.crashLogLevel = crashLogLevel;
        preferences.edit().putString(EXCEPTIONS_PREFERENCES_FLAG, crashLogLevel.name()).apply();
    }

    boolean isEmpty() {
        return TextUtils.isEmpty(preferences.getString(EXCEPTIONS_PREFERENCES_NAME, ""));
    }

    boolean isServiceAvailable() {
        // A missing retry key defaults to now, so with no stored delay the service counts as
        // available.
        long retryAfter = preferences.getLong(EXCEPTIONS_PREFERENCES_RETRY_AFTER, System.currentTimeMillis());
        return retryAfter <= System.currentTimeMillis();
    }

    @SuppressLint("ApplySharedPref")
    synchronized void storeException(@Nullable String exception) {
        if (!TextUtils.isEmpty(exception)) {
            // Loads the whole queue rather than a batch, so the rewrite below keeps every entry.
            List<String> storedExceptions = exceptions(true);
            // drop an old exception when the store is full
            if (storedExceptions.size() >= ExceptionStore.storageSize) {
                // Eviction runs before the append, so the incoming report is never the one
                // dropped.
                removeOldException(storedExceptions, exception);
            }
            storedExceptions.add(exception);
            // commit writes synchronously, so the queue is on disk before the uncaught-exception
            // handler chains on.
            preferences.edit()
                    .putString(EXCEPTIONS_PREFERENCES_NAME, joinString(storedExceptions, DELIMITER))
                    .commit();
            ApdCrashHunterLogger.log(KEY_STORE, "storeException", "done");

        } else {
            ApdCrashHunterLogger.log(KEY_STORE, "storeException", "skip");
        }
    }

    /**
     * Scans oldest first, because reports are appended at the end, and drops the first entry whose
     * "fatal" flag is not true. If every stored entry is fatal, the oldest one is dropped only
     * when the new report is fatal too; for example, 10 fatal entries plus a fatal report removes
     * index 0. An entry that is not valid JSON ends eviction with a log line.
     */
    private synchronized void removeOldException(List<String> storedExceptions, String exception) {
        try {
            Iterator<String> i = storedExceptions.iterator();
            boolean isDeleted = false;
            while (i.hasNext() && !isDeleted) {
                JSONObject exceptions = new JSONObject(i.next());
                if (!exceptions.optBoolean("fatal")) {
                    i.remove();
                    isDeleted = true;
                }
            }
            if (!isDeleted) {
                JSONObject currentExceptions = new JSONObject(exception);
                if (currentExceptions.optBoolean("fatal")) {
                    storedExceptions.remove(0);
                }
            }
        } catch (Throwable t) {
            ApdCrashHunterLogger.log(t);
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    synchronized void removeExceptions(List<String> forRemove) {
        if (forRemove != null && forRemove.size() > 0) {
            List<String> storedExceptions = exceptions(true);
            if (storedExceptions.removeAll(forRemove)) {
                preferences.edit().putString(EXCEPTIONS_PREFERENCES_NAME, joinString(storedExceptions, DELIMITER)).apply();
            }
        }
    }

    @NonNull
    List<String> exceptions(boolean all) {
        String joinedExceptions = preferences.getString(EXCEPTIONS_PREFERENCES_NAME, "");
        return TextUtils.isEmpty(joinedExceptions) ?
                new ArrayList<>() : getStringWithBatchSize(joinedExceptions, all ? 0 : batchSize, DELIMITER);
    }

    @VisibleForTesting
    List<String> getStringWithBatchSize(String joinedExceptions, int batchSize, String regex) {
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(joinedExceptions);
        int index = 0;
        ArrayList<String> matchList = new ArrayList<>(batchSize);

        while (matcher.find() && (matchList.size() < batchSize || batchSize == 0)) {
            String match = joinedExceptions.subSequence(index, matcher.start()).toString();
            matchList.add(match);
            index = matcher.end();
        }

        if (batchSize == 0 && index > 0) {
            String match = joinedExceptions.subSequence(index, joinedExceptions.length()).toString();
            matchList.add(match);
        }

        if (joinedExceptions.length() > 0 && matchList.size() == 0) {
            matchList.add(joinedExceptions);
        }

        return matchList;
    }

    @VisibleForTesting
    static String joinString(Collection<String> collection, String delimiter) {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (String s : collection) {
            builder.append(s);
            i++;
            if (i < collection.size()) {
                builder.append(delimiter);
            }
        }
        return builder.toString();
    }


    /**
     * Also removes the level, so a later restore yields OFF; the retry time is kept.
     */
    void clearStoredExceptions() {
        preferences.edit().remove(EXCEPTIONS_PREFERENCES_NAME).remove(EXCEPTIONS_PREFERENCES_FLAG).apply();
    }

    /**
     * The value is first parsed as an English HTTP date. If that fails, the failure is logged and
     * the value is read as whole seconds, so "120" stores now plus 120000 ms.
     */
    void setRetryAfter(@Nullable String retryAfterString) {
        if (retryAfterString == null) {
            return;
        }

        long retryAfter = 0;
        Date dateAfter = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
            dateAfter = simpleDateFormat.parse(retryAfterString);
            if (dateAfter != null) {
                retryAfter = dateAfter.getTime();
            }
        } catch (Throwable t) {
            ApdCrashHunterLogger.log(t);
        }

        if (dateAfter == null) {
            long timeout = Long.parseLong(retryAfterString);
            retryAfter = System.currentTimeMillis() + timeout * 1000;
        }

        if (retryAfter != 0) {
            preferences.edit().putLong(EXCEPTIONS_PREFERENCES_RETRY_AFTER, retryAfter).apply();
        }
    }


    @NonNull
    private CrashLogLevel restoreCrashLogLevel() {
        try {
            String crashLogLevelName = preferences.getString(EXCEPTIONS_PREFERENCES_FLAG, "");
            if (!TextUtils.isEmpty(crashLogLevelName)) {
                return CrashLogLevel.valueOf(crashLogLevelName.toUpperCase());
            }
        } catch (Throwable t) {
            ApdCrashHunterLogger.log(t);
            clearStoredExceptions();
        }
        return CrashLogLevel.OFF;
    }
}
