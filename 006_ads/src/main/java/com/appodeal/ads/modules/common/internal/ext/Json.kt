/*
 * Small builders for org.json values. jsonObject runs a block against a builder that puts only
 * non-null values. jsonArray appends every listed value, nulls included. toMap turns an object, or
 * null, into a map and converts nested objects recursively.
 */
package com.appodeal.ads.modules.common.internal.ext

import org.json.JSONArray
import org.json.JSONObject

/** Puts a value or object only where it is not null. */
class JsonObjectBuilder(val target: JSONObject) {
    /**
     * Skipping null matters because JSONObject.put with a null value removes an existing key.
     */
    fun hasValue(key: String, value: Any?) {
        if (value != null) target.put(key, value)
    }

    fun hasObject(key: String, value: JSONObject?) = hasValue(key, value)
    fun hasArray(key: String, value: JSONArray?) = hasValue(key, value)
}

class JsonArrayBuilder(val target: JSONArray) {
    fun putValues(values: List<Any?>) {
        values.forEach { target.put(it) }
    }
}

fun jsonObject(block: JsonObjectBuilder.() -> Unit): JSONObject = jsonObject(JSONObject(), block)

/**
 * Fills the given target in place and returns that same object.
 */
fun jsonObject(target: JSONObject, block: JsonObjectBuilder.() -> Unit): JSONObject =
    target.also { JsonObjectBuilder(it).block() }

fun jsonArray(block: JsonArrayBuilder.() -> Unit): JSONArray = JSONArray().also { JsonArrayBuilder(it).block() }

fun <T> Throwable.asFailure(): Result<T> = Result.failure(this)

fun JSONObject?.toMap(): Map<String, Any?> =
    this?.keys()?.asSequence()?.associateWith { key -> opt(key).let { if (it is JSONObject) it.toMap() else it } }.orEmpty()
