/*
 * Provides the search helpers the Sentry service uses to link an event or a screen to a marker.
 * Each marker is turned into a keyword by SentryMarkerNames, which is then looked for in exception
 * modules, stack frame modules and packages, or in visible view type names. decimalFormat is
 * shared for the gigabyte tags.
 */
package com.appodeal.ads.services.sentry_analytics

import io.sentry.SentryEvent
import io.sentry.protocol.ViewHierarchyNode

import java.text.DecimalFormat

object SentryEventUtils {
    /**
     * The pattern keeps at most two decimals and drops trailing zeros, so 4.0 prints as "4" and
     * 1.5 as "1.5".
     */
    val decimalFormat = DecimalFormat("#.##")

    /**
     * Returns true at the first exception whose module contains the keyword, or whose frames have
     * a module or package containing it. A null or empty exception list gives false.
     */
    fun isAppodealEvent(
        event: SentryEvent,
        marker: Int,
    ): Boolean {
        event.exceptions?.let { exceptions ->
            if (exceptions.isNotEmpty()) {
                exceptions.forEach { exception ->
                    if (containsMarker(exception.module, marker)) {
                        return true
                    }
                    exception.stacktrace?.frames?.let { frames ->
                        if (frames.isNotEmpty()) {
                            frames.forEach { frame ->
                                if (containsMarker(frame.module, marker) ||
                                    containsMarker(
                                        frame.`package`,
                                        marker,
                                    )
                                ) {
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Case-insensitive substring test; a null value gives false.
     */
    fun containsMarker(
        value: String?,
        marker: Int,
    ): Boolean = value?.contains(SentryMarkerNames.keyword(marker), ignoreCase = true) == true

    /**
     * Unlike containsMarker, this match is case-sensitive. Only visible nodes have their type
     * tested, but the children of hidden nodes are still searched. Depth counts the further levels
     * to descend: 3 checks the given nodes and three generations of their children.
     */
    fun containsViewTypeMarker(
        child: List<ViewHierarchyNode>?,
        marker: Int,
        depth: Int,
    ): Boolean {
        if (child != null) {
            for (node in child) {
                node.type.takeIf { node.visibility == "visible" }?.let {
                    if (SentryMarkerNames.keyword(marker) in it) return true
                }
                if (depth > 0) {
                    val ret = containsViewTypeMarker(node.children, marker, depth - 1)
                    if (ret) {
                        return ret
                    }
                }
            }
        }
        return false
    }
}
