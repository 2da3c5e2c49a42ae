package com.appodeal.ads.utils

/** A dotted version such as "2.40"; a missing or non-numeric part counts as 0. */
class Version(version: String) : Comparable<Version> {
    private val parts = version.split('.').map { it.trim().toIntOrNull() ?: 0 }

    override fun compareTo(other: Version): Int {
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            val order = parts.getOrElse(i) { 0 }.compareTo(other.parts.getOrElse(i) { 0 })
            if (order != 0) return order
        }
        return 0
    }
}
