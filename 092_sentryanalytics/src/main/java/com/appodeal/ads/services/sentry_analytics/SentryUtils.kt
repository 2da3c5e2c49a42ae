/*
 * Helpers for the crash hook: a case-insensitive check for the SDK package prefix, a bounded
 * depth-first search of a captured view hierarchy, and a shared number format with at most two
 * decimals.
 */
package com.appodeal.ads.services.sentry_analytics

import io.sentry.protocol.ViewHierarchyNode
import java.text.DecimalFormat

object SentryUtils {

    /**
     * A null receiver yields false.
     */
    fun String?.isAppodealModule(): Boolean {
        return this?.contains("com.appodeal.ads", ignoreCase = true) ?: false
    }

    // Depth-first search for a visible node whose type contains the key; only descends into small subtrees
    fun findNodeByType(nodes: List<ViewHierarchyNode>?, key: String): ViewHierarchyNode? {
        val maxChildrenToCheck = 3
        nodes?.forEach { node ->
            val type = node.type
            if (type != null && node.visibility == "visible" && type.contains(key)) {
                return node
            }
            // A null children list counts as zero. A node with four or more children is never
            // searched below.
            if ((node.children?.size ?: 0) <= maxChildrenToCheck) {
                findNodeByType(node.children, key)?.let { return it }
            }
        }
        return null
    }

    /**
     * The pattern "#.##" drops trailing zeros, so 2.50 prints as 2.5 and 3.00 as 3.
     */
    val decimalFormat = DecimalFormat("#.##")
}
