/*
 * Stores each event as one row whose data column holds its field map in Java serialization. Rows
 * are read back in id order through query, which deserializes them. getRequestEvents pairs each
 * map with its row id, so those ids can later go to removeEvents. All public methods lock the
 * store object. Write and read failures are logged rather than thrown, and a row that cannot be
 * read is skipped but left in the table.
 */
package com.appodeal.ads.services.event_service.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.services.event_service.ApdEventServiceLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps events in the namespace's database, each as its serialized field map. */
public class SQLiteEventStore implements EventStore {
    /**
     * query reads index 0 as the id and index 1 as the blob, so this order must stay.
     */
    private static final String[] COLUMNS = {EventStoreHelper.COLUMN_ID, EventStoreHelper.COLUMN_EVENT_DATA};

    @NonNull
    private final EventStoreHelper helper;

    public SQLiteEventStore(@NonNull Context context, @NonNull String namespace) {
        helper = EventStoreHelper.getInstance(context, namespace);
    }

    private SQLiteDatabase database() {
        return helper.getWritableDatabase();
    }

    @Override
    public synchronized void addEvent(@NonNull Payload payload) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                // Copying into a HashMap fixes the serialized type. Any value that is not
                // Serializable makes writeObject throw, and the event is then logged and not
                // stored.
                out.writeObject(new HashMap<>(payload.getPayload()));
            }
            ContentValues values = new ContentValues(1);
            values.put(EventStoreHelper.COLUMN_EVENT_DATA, bytes.toByteArray());
            database().insert(EventStoreHelper.TABLE_EVENTS, null, values);
        } catch (Throwable t) {
            ApdEventServiceLogger.log(t);
        }
    }

    @Override
    public boolean removeEvent(long eventId) {
        return removeEvents(Collections.singletonList(eventId));
    }

    @Override
    public synchronized boolean removeEvents(@NonNull List<Long> eventsIds) {
        // Without this check, an empty list would ask for new char[-1] below and throw.
        if (eventsIds.isEmpty()) {
            return false;
        }
        String[] args = new String[eventsIds.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(eventsIds.get(i));
        }
        // For three ids, two NUL chars become "?,?," and the trailing "?" gives "?,?,?".
        String placeholders = new String(new char[args.length - 1]).replace("\0", "?,") + "?";
        // Returns true only if every id matched a row. A duplicate id deletes one row, so [5, 5]
        // deletes 1 of 2 and gives false.
        return database().delete(EventStoreHelper.TABLE_EVENTS, EventStoreHelper.COLUMN_ID + " IN (" + placeholders + ")", args) == args.length;
    }

    @Override
    public synchronized boolean removeAllEvents() {
        return database().delete(EventStoreHelper.TABLE_EVENTS, null, null) > 0;
    }

    @Override
    public synchronized long getSize() {
        return DatabaseUtils.queryNumEntries(database(), EventStoreHelper.TABLE_EVENTS);
    }

    @NonNull
    @Override
    public synchronized List<RequestEvent> getRequestEvents(long maxBatchSize) {
        List<RequestEvent> events = new ArrayList<>();
        // Ascending id order with this limit makes the batch the oldest maxBatchSize rows, or
        // fewer if some fail to deserialize.
        for (Map.Entry<Long, Map<String, Object>> row : query(null, null, String.valueOf(maxBatchSize)).entrySet()) {
            events.add(new RequestEvent(new Event(row.getValue()), row.getKey()));
        }
        return events;
    }

    @Nullable
    @Override
    public synchronized Map<String, Object> getEvent(long eventId) {
        // Null when no row has this id or its blob cannot be read.
        return query(EventStoreHelper.COLUMN_ID + " = ?", new String[]{String.valueOf(eventId)}, null).get(eventId);
    }

    @NonNull
    @Override
    public synchronized List<Map<String, Object>> getAllEvents() {
        return new ArrayList<>(query(null, null, null).values());
    }

    /** The rows asked for, oldest first, by id. */
    @SuppressWarnings("unchecked")
    private Map<Long, Map<String, Object>> query(@Nullable String selection, @Nullable String[] args, @Nullable String limit) {
        Map<Long, Map<String, Object>> rows = new java.util.LinkedHashMap<>();
        try (Cursor cursor = database().query(EventStoreHelper.TABLE_EVENTS, COLUMNS, selection, args, null, null,
                EventStoreHelper.COLUMN_ID + " ASC", limit)) {
            while (cursor.moveToNext()) {
                // The cast checks only Map at run time. A blob holding another type throws here,
                // and that row is skipped.
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(1)))) {
                    rows.put(cursor.getLong(0), (Map<String, Object>) in.readObject());
                } catch (Throwable t) {
                    ApdEventServiceLogger.log(t);
                }
            }
        } catch (Throwable t) {
            ApdEventServiceLogger.log(t);
        }
        return rows;
    }
}
