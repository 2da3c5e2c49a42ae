/*
 * Keeps analytics event parameter maps in an SQLite table named events, each row holding an auto
 * id and the Java-serialized map as a blob. The database is opened on an IO coroutine started from
 * the constructor, and until it is open, added events wait in the in-memory pendingEvents list.
 * Once it is open, addEvent, getCount and loadEvents first write that queue into the table, so
 * queued events get lower ids than newer ones. loadEvents reads the newest rows by descending id
 * and wraps each decoded map in a RequestEvent, and removeEvents deletes rows by their ids.
 */
package com.appodeal.ads.services.stack_analytics.event_service

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.appodeal.ads.services.stack_analytics.StackAnalyticsService
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SQLiteEventStore(context: Context) : EventStorage {
        // INFO: Database for storing and retrieving events
        private var dbHelper: EventDatabaseHelper? = null
        private var database: SQLiteDatabase? = null
        internal val pendingEvents = ArrayList<EventData>()
        private val columns = arrayOf("id", "data")

        /**
         * The constructor returns before dbHelper and database are set, so every public method has
         * to handle the state where the database is not open yet.
         */
        init {
            CoroutineScope(Dispatchers.IO).launch {
                dbHelper = EventDatabaseHelper(context)
                openDatabase()
            }
        }

        /**
         * Does nothing when a database is already open; write-ahead logging lets reads run while a
         * write is in progress.
         */
        private fun openDatabase() {
            if (!isDatabaseOpen) {
                database = dbHelper?.writableDatabase?.apply {
                    enableWriteAheadLogging()
                    log("SQLiteEventStore", "create - database: $path")
                }
            }
        }

        /**
         * While the database is closed, payloads are queued under the store's lock. Once it is
         * open, the queue is written first, so this payload gets a higher id than any event that
         * came before it.
         */
        override fun addEvent(payload: EventData) {
            if (!isDatabaseOpen) {
                synchronized(this@SQLiteEventStore) {
                    pendingEvents.add(payload)
                }
            } else {
                flushPending()
                insertEvent(payload)
            }
        }

        /**
         * Returns true only when the number of deleted rows equals the number of ids given. With a
         * closed database, counts stays -1 and the result is false. Example: for ids [3, 4, 9]
         * where row 9 is gone, 2 rows are deleted and false is returned.
         */
        override fun removeEvents(list: List<Long>): Boolean {

            if (list.isEmpty()) return false

            var counts = -1

            val db = database

            if (isDatabaseOpen && null != db) {

                // For example, ids [3, 4] build the clause id in (3,4).
                val where = "id in (" + list.joinToString(",") + ")"

                counts = db.delete("events", where, null)

            }

            log("SQLiteEventStore", "remove - counts: $counts")

            return counts == list.size

        }

        /**
         * While the database is closed, the count covers only the queued events. Once it is open,
         * the queue is flushed first so the table count includes them.
         */
        override fun getCount(): Long =
            if (isDatabaseOpen) {
                flushPending()
                DatabaseUtils.queryNumEntries(database, "events")
            } else pendingEvents.size.toLong()

        override fun loadEvents(limit: Long): List<RequestEvent> {
            // Queued events are not returned here while the database is still closed.
            if (!isDatabaseOpen) return emptyList()
            flushPending()
            return loadReadyEvents(limit)
        }

        internal val isDatabaseOpen: Boolean
            get() = database?.isOpen == true

        /**
         * Returns true when the insert produced a row id. If serialization fails, an empty blob is
         * stored instead of the parameters.
         */
        private fun insertEvent(eventPayload: EventData): Boolean {

            var id: Long = -1

            if (isDatabaseOpen) {
                val data = run {
                    var objectOut: ObjectOutputStream? = null
                    val bos = ByteArrayOutputStream()
                    try {
                        objectOut = ObjectOutputStream(bos)
                        objectOut.writeObject(eventPayload.params)

                        bos.toByteArray()
                    } catch (e: Throwable) {
                        Log.d("StackAnalytics", "Exception", e)

                        ByteArray(0)
                    } finally {
                        closeQuietly(objectOut)
                    }
                }

                // insert
                val cv = ContentValues(1)
                cv.put("data", data)
                val db = database
                if (null != db) id = db.insert("events", null, cv)
            }

            log("SQLiteEventStore", "insert - id: $id")

            return id >= 0
        }

        private fun flushPending() {
            if (isDatabaseOpen && pendingEvents.size > 0) {
                // Holding the lock keeps addEvent from appending to the list while it is iterated
                // and cleared.
                synchronized(this) {
                    for (pending in pendingEvents) insertEvent(pending)
                    pendingEvents.clear()
                }
            }
        }

        private fun loadReadyEvents(limit: Long): List<RequestEvent> {
            val events = mutableListOf<RequestEvent>()
            var cursor: Cursor? = null
            // The limit is appended to the ORDER BY text, so a limit of 50 returns at most the 50
            // newest rows, newest first.
            val orderBy = "id DESC LIMIT " + limit
            val maps = mutableListOf<Map<String, Any?>>()
            try {
                val db = database
                if (isDatabaseOpen && null != db) {
                    cursor = db.query(
                        "events",
                        columns,
                        null,
                        null,
                        null,
                        null,
                        orderBy
                    )
                    if (null != cursor) {
                        cursor.moveToFirst()
                        while (!cursor.isAfterLast) {
                            val map: MutableMap<String, Any?> = HashMap()
                            map["id"] =
                                cursor.getLong(0)
                            map["data"] =
                                deserialize(cursor.getBlob(1))
                            cursor.moveToNext()
                            maps.add(map)
                        }

                        // On an exception the catch block closes the cursor instead, and rows
                        // already read into maps are still converted below.
                        cursor.close()
                    }
                }
            } catch (t: Throwable) {
                Log.d("StackAnalytics", "Exception", t)
                cursor?.close()
            }
            // Rows whose blob does not decode to a map are skipped, so the result can be shorter
            // than the number of rows read.
            for (map: Map<String, Any?> in maps) {
                val id = map["id"] as Long?
                if (id == null) {
                    log("SQLiteEventStore", "getRequestEvents - unable to get ID of an event extracted from the database.")
                    continue
                }
                @Suppress("UNCHECKED_CAST")
                val data = map["data"] as? Map<String, Any> ?: continue
                val eventPayload = MapEventPayload(data)
                events.add(RequestEvent(id, eventPayload))
            }
            return events
        }

        // Debug output, only written while stack analytics logging is switched on
        private fun log(event: String, message: String?) {
            if (StackAnalyticsService.logging.isEnabled) {
                Log.d("StackAnalytics", "Event [" + event + "] " + (message ?: ""))
            }
        }
    }
