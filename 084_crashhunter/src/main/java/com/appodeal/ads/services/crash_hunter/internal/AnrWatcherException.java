/*
 * Builds an Error that carries a given thread's current stack as its own trace, plus a snapshot of
 * live threads taken at construction time. printStackTrace adds a dump of that snapshot to the
 * verbose log. collectThreadsTrace turns the snapshot into a JSON object whose "values" array
 * holds one entry per thread, and ExceptionDataHandler.stackTraceToJson builds each entry's
 * frames.
 */
package com.appodeal.ads.services.crash_hunter.internal;

import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AnrWatcherException extends Error {
    private static final long serialVersionUID = 1L;
    private final Thread thread;
    private final List<ThreadInfo> threads;

    public AnrWatcherException(String message, Thread thread) {
        super(message);
        this.thread = thread;
        // Replaces the trace of the constructing thread with the given thread's current stack, so
        // the report shows where that thread is blocked.
        setStackTrace(thread.getStackTrace());
        // The empty prefix matches every thread name and true keeps threads with empty stacks, so
        // every thread returned by getAllStackTraces is kept.
        threads = collectThreads("", true);
    }

    public Thread getThread() {
        return this.thread;
    }

    public List<ThreadInfo> getThreads() {
        return threads;
    }

    @Override
    public void printStackTrace() {
        super.printStackTrace();
        if (threads != null && threads.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (ThreadInfo info : threads) {
                builder.append('\n')
                        .append(info.id)
                        .append(" | ")
                        .append(info.name)
                        .append(" | ")
                        .append(info.state)
                        .append("\n");
                for (StackTraceElement element : info.stackTrace) {
                    builder.append("\t").append(element).append('\n');
                }
            }
            // The tag argument is the header string itself, and the dump is the message body.
            Log.v("Threads dump:\n", builder.toString());
        }
    }

    @NonNull
    public JSONObject collectThreadsTrace() throws JSONException {
        JSONArray valuesJson = new JSONArray();
        if (threads != null && threads.size() > 0) {
            for (ThreadInfo threadInfo : threads) {
                // Threads with an empty stack are collected but left out of the JSON.
                if (threadInfo.stackTrace != null && threadInfo.stackTrace.length > 0) {
                    valuesJson.put(threadInfo.toJson());
                }
            }
        }
        return new JSONObject().put("values", valuesJson);
    }

    static List<ThreadInfo> collectThreads(final String prefix, final boolean logThreadsWithoutStackTrace) {
        final Thread mainThread = Looper.getMainLooper().getThread();
        // The TreeMap orders the main thread last and all other threads by descending id, e.g. ids
        // 5, 12 and main give 12, 5, main.
        Map<Thread, StackTraceElement[]> stackTraces = new TreeMap<Thread, StackTraceElement[]>(new Comparator<Thread>() {
            @Override
            public int compare(Thread lhs, Thread rhs) {
                if (lhs == rhs) {
                    return 0;
                } else if (lhs == mainThread) {
                    return 1;
                } else if (rhs == mainThread) {
                    return -1;
                }
                // The arguments are swapped (rhs before lhs) to get descending order.
                return compareLong(rhs.getId(), lhs.getId());
            }
        });
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            // Because && binds tighter than ||, the main thread is always admitted, while other
            // threads need a name starting with the prefix and either the flag or a non-empty
            // stack.
            if (entry.getKey() == mainThread ||
                entry.getKey().getName().startsWith(prefix) &&
                (logThreadsWithoutStackTrace || entry.getValue().length > 0)) {
                stackTraces.put(entry.getKey(), entry.getValue());
            }
        }
        // Guarantees the main thread is present even if getAllStackTraces did not report it.
        if (!stackTraces.containsKey(mainThread)) {
            stackTraces.put(mainThread, mainThread.getStackTrace());
        }
        List<ThreadInfo> result = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> entry : stackTraces.entrySet()) {
            // isMain becomes the "current" field in the JSON.
            result.add(new ThreadInfo(entry.getKey(), entry.getValue(), entry.getKey() == mainThread));
        }
        return result;
    }

    /**
     * Holds a per-thread copy of the id, name, state and stack as they were when the snapshot was
     * taken.
     */
    private static final class ThreadInfo implements Serializable {
        private final long id;
        private final String name;
        private final Thread.State state;
        private final StackTraceElement[] stackTrace;
        private final boolean isMain;

        private ThreadInfo(Thread thread, StackTraceElement[] stackTrace, boolean isMain) {
            this.id = thread.getId();
            this.name = thread.getName();
            this.state = thread.getState();
            this.stackTrace = stackTrace;
            this.isMain = isMain;
        }

        @NonNull
        public JSONObject toJson() throws JSONException {
            JSONObject result = new JSONObject();
            result.put("id", id);
            result.put("name", name);
            result.put("state", state);
            result.put("current", isMain);

            JSONObject stacktraceJson = new JSONObject();
            // stackTraceToJson returns null for a null or empty stack, in which case "stacktrace"
            // is written as an empty object with no "frames".
            JSONArray framesJson = ExceptionDataHandler.stackTraceToJson(stackTrace);
            if (framesJson != null) {
                stacktraceJson.put("frames", framesJson);
            }
            result.put("stacktrace", stacktraceJson);
            return result;
        }
    }

    /**
     * Returns -1, 0 or 1 in the same way as Long.compare.
     */
    private static int compareLong(long x, long y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }
}
