/*
 * An Error that records a given thread's stack together with a snapshot of every live thread, for
 * logging and JSON reports. The constructor copies the target thread's frames as its own trace and
 * calls collectThreads, which reads Thread.getAllStackTraces, keeps the threads matching a name
 * prefix, always adds the main thread, sorts them and wraps each one in a ThreadInfo.
 * printStackTrace writes the snapshot to the verbose log after the usual trace. fillJson adds the
 * trace and the thread list to a caller's JSON object through the shared stackTraceToJson
 * converter.
 */
package com.appodeal.ads;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadDumpError extends Error {

    private final Thread thread;
    private final List<ThreadInfo> threads;

    public ThreadDumpError(String message, Thread thread) {
        super(message);
        this.thread = thread;
        // The dumped thread's stack becomes this error's own trace, and the snapshot of all
        // threads is taken right away, at construction.
        setStackTrace(thread.getStackTrace());
        this.threads = collectThreads("", true);
    }

    @Override
    public void printStackTrace() {
        super.printStackTrace();
        // After the normal trace, each thread is logged as "id | name | state" followed by its
        // frames, each indented by a tab.
        if (threads != null && threads.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (ThreadInfo info : threads) {
                sb.append('\n').append(info.id).append(" | ").append(info.name).append(" | ").append(info.state).append("\n");
                for (StackTraceElement frame : info.stackTrace) {
                    sb.append("\t").append(frame).append('\n');
                }
            }
            Log.v("Threads dump:\n", sb.toString());
        }
    }

    public void fillJson(@NonNull JSONObject json) throws JSONException {
        final JSONArray stackTraceJson = stackTraceToJson(getStackTrace());
        // Keys are added only when there is content: "error_trace" for a non-empty trace and
        // "threads" for a non-empty snapshot.
        if (stackTraceJson != null) {
            json.put("error_trace", stackTraceJson);
        }
        if (threads != null && threads.size() > 0) {
            final JSONArray threadsJson = new JSONArray();
            for (ThreadInfo info : threads) {
                threadsJson.put(info.toJson());
            }
            json.put("threads", threadsJson);
        }
    }

    @Nullable
    private static JSONArray stackTraceToJson(StackTraceElement[] stackTrace) throws JSONException {
        // A null or empty trace gives null so callers can leave the key out; each frame becomes
        // method ("Class.method"), file ("Unknown" when absent) and line_number.
        if (stackTrace != null && stackTrace.length > 0) {
            final JSONArray jArray = new JSONArray();
            for (StackTraceElement element : stackTrace) {
                final JSONObject jObject = new JSONObject();
                jObject.put("method", element.getClassName() + '.' + element.getMethodName());
                jObject.put("file", element.getFileName() == null ? "Unknown" : element.getFileName());
                jObject.put("line_number", element.getLineNumber());
                jArray.put(jObject);
            }
            return jArray;
        }
        return null;
    }

    /**
     * prefix filters threads by name and keepEmpty keeps threads with no frames; the main thread
     * is included regardless. The constructor passes an empty prefix, which every name starts
     * with.
     */
    static List<ThreadInfo> collectThreads(final String prefix, final boolean keepEmpty) {
        final Thread mainThread = Looper.getMainLooper().getThread();
        Map<Thread, StackTraceElement[]> filtered =
                new TreeMap<>(new Comparator<Thread>() {
                    @Override
                    public int compare(Thread o1, Thread o2) {
                        if (o1 == o2) return 0;
                        if (o1 == mainThread) return 1;
                        if (o2 == mainThread) return -1;
                        return compareLong(o2.getId(), o1.getId());
                    }
                });

        for (Map.Entry<Thread, StackTraceElement[]> threadsEntry : Thread.getAllStackTraces().entrySet()) {
            if (threadsEntry.getKey() == mainThread || (
                    threadsEntry.getKey().getName().startsWith(prefix) &&
                            (keepEmpty || threadsEntry.getValue().length > 0))) {
                filtered.put(threadsEntry.getKey(), threadsEntry.getValue());
            }
        }
        // Adds the main thread if the map of stack traces lacked it.
        if (!filtered.containsKey(mainThread)) {
            filtered.put(mainThread, mainThread.getStackTrace());
        }

        List<ThreadInfo> resultList = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> filteredEntry : filtered.entrySet()) {
            // The "current" flag marks the main thread, not the thread the error was built for.
            resultList.add(new ThreadInfo(filteredEntry.getKey(), filteredEntry.getValue(), filteredEntry.getKey() == mainThread));
        }
        return resultList;
    }

    /**
     * Equivalent to {@link Long#compare(long, long)}.
     */
    private static int compareLong(long lhs, long rhs) {
        return (lhs < rhs) ? -1 : ((lhs == rhs) ? 0 : 1);
    }

    /**
     * A snapshot of one thread taken when it was collected; later changes to that thread do not
     * show here.
     */
    private final static class ThreadInfo implements Serializable {
        private final long id;
        private final String name;
        private final Thread.State state;
        private final StackTraceElement[] stackTrace;
        private final boolean current;

        private ThreadInfo(Thread thread, StackTraceElement[] stackTrace, boolean current) {
            this.id = thread.getId();
            this.name = thread.getName();
            this.state = thread.getState();
            this.stackTrace = stackTrace;
            this.current = current;
        }

        public JSONObject toJson() throws JSONException {
            final JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("name", name);
            json.put("state", state);
            json.put("current", current);
            final JSONArray stackTraceJson = stackTraceToJson(stackTrace);
            if (stackTraceJson != null) {
                // The thread's frames go under "threadTrace", which is left out when the trace is
                // empty.
                json.put("threadTrace", stackTraceJson);
            }
            return json;
        }
    }
}
