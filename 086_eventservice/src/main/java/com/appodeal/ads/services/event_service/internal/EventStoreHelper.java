/*
 * Opens the SQLite database that holds queued events, one file per namespace, with a single table
 * of integer ids and blob payloads. Helpers are cached in a static map, so callers asking for the
 * same namespace share one helper and its database handle.
 */
package com.appodeal.ads.services.event_service.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.services.event_service.ApdEventServiceLogger;

import java.util.HashMap;

public class EventStoreHelper extends SQLiteOpenHelper {
    public static final String TABLE_EVENTS = "events";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_EVENT_DATA = "data";

    public static final String METADATA_ID = "id";
    public static final String METADATA_EVENT_DATA = "data";

    // DATABASE VERSION
    private static final int DATABASE_VERSION = 1;
    //DATABASE NAME
    private static final String DATABASE_NAME = "appodealStack";

    private static final String queryDropTable = "DROP TABLE IF EXISTS '" + TABLE_EVENTS + "'";
    private static final String queryCreateTable = "CREATE TABLE IF NOT EXISTS '" + TABLE_EVENTS + "' (" +
            COLUMN_ID   + " INTEGER PRIMARY KEY, " +
            COLUMN_EVENT_DATA + " BLOB)";

    /**
     * Keyed by the namespace as passed in, not by the sanitized file name; access is guarded by
     * the class lock of the synchronized static methods.
     */
    private static final HashMap<String, EventStoreHelper> instances = new HashMap<>();

    @NonNull
    public static synchronized EventStoreHelper getInstance(@NonNull Context context, @NonNull String namespace){
        if (instances.containsKey(namespace)) {
            EventStoreHelper eventStoreHelper = instances.get(namespace);
            if (eventStoreHelper != null) {
                return eventStoreHelper;
            }
        }

        // Each run of characters other than letters, digits and underscore becomes one dash, so
        // the namespace "my events.v2" yields the suffix "my-events-v2".
        String sqliteSuffix = namespace.replaceAll("[^a-zA-Z0-9_]+","-");
        String dbName = DATABASE_NAME + "-" + sqliteSuffix + ".sqlite";

        // Uses the application context so the cached helper does not hold on to an activity.
        EventStoreHelper eventStoreHelper = new EventStoreHelper(context.getApplicationContext(), dbName);
        instances.put(namespace, eventStoreHelper);

        return eventStoreHelper;
    }

    @Nullable
    public static synchronized EventStoreHelper removeInstance(@NonNull String namespace){
        // Only drops the cache entry; the next getInstance for this namespace creates a new
        // helper.
        return instances.remove(namespace);
    }

    private EventStoreHelper(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(@NonNull SQLiteDatabase db) {
        db.execSQL(queryCreateTable);
    }

    @Override
    public void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
        ApdEventServiceLogger.log("EventStoreHelper", "onUpgrade", "Upgrade not implemented, recreate database.");
        // A version bump drops and recreates the table, discarding every stored event.
        db.execSQL(queryDropTable);
        onCreate(db);
    }
}
