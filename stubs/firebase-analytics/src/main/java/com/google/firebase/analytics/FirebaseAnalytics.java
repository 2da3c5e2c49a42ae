// Stand-in for Firebase Analytics (not the real library). It opens no connection: logged events
// are kept in memory, where getLoggedEvents (stand-in only) reads them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    private final List<String> events = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder event = new StringBuilder(name);
        if (params != null) {
            for (String key : new java.util.TreeSet<>(params.keySet())) {
                event.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        synchronized (events) {
            events.add(event.toString());
        }
    }

    /** Stand-in only: the events logged so far, as "name key=value ...". */
    public List<String> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
