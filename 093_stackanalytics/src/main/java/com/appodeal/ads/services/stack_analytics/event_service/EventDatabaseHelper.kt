/*
 * Keeps one SQLite file holding a single 'events' table whose rows pair an integer id with a BLOB
 * of event data. When the schema version changes, the table is dropped and built again from
 * scratch.
 */
package com.appodeal.ads.services.stack_analytics.event_service

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.appodeal.ads.services.stack_analytics.StackAnalyticsService

class EventDatabaseHelper(context: Context) : SQLiteOpenHelper(context, "stack_analytics.sqlite", null, 1) {

    override fun onCreate(database: SQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS 'events' (id INTEGER PRIMARY KEY, data BLOB)")
    }

    override fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (StackAnalyticsService.logging.isEnabled) {
            Log.d("StackAnalytics", "Event [Store] Upgrade not implemented, recreate database.")
        }
        // No migration is attempted, so every event still waiting to be sent is lost here.
        database.execSQL("DROP TABLE IF EXISTS 'events'")
        database.execSQL("CREATE TABLE IF NOT EXISTS 'events' (id INTEGER PRIMARY KEY, data BLOB)")
    }
}
