/*
 * Turns Java-serialized bytes back into a string-keyed map. Any error, or a result that is not a
 * map, yields an empty map. Streams are closed with failures logged rather than thrown.
 */
@file:JvmName("StreamUtils")

package com.appodeal.ads.services.stack_analytics.event_service

import android.util.Log

import java.io.Closeable
import java.io.InputStream
import java.io.ObjectInputStream

@Suppress("UNCHECKED_CAST")
fun deserialize(bytes: ByteArray): Map<String, Any> {
    var inputStream: InputStream? = null
    return try {
        inputStream = bytes.inputStream()
        val objectStream = ObjectInputStream(inputStream)
        // The reassignment lets finally close the object stream, which also closes the byte stream
        // it wraps.
        inputStream = objectStream
        (objectStream.readObject() as? Map<String, Any>) ?: emptyMap()
    } catch (t: Throwable) {
        Log.d("StackAnalytics", "Exception", t)
        emptyMap()
    } finally {
        closeQuietly(inputStream)
    }
}

fun closeQuietly(closeable: Closeable?) {
    if (closeable == null) {
        return
    }
    try {
        closeable.close()
    } catch (t: Throwable) {
        Log.d("StackAnalytics", "Exception", t)
    }
}
