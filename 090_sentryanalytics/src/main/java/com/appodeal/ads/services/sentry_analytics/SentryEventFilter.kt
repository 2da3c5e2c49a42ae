package com.appodeal.ads.services.sentry_analytics

import io.sentry.SentryEvent
import io.sentry.protocol.ViewHierarchyNode
import java.text.DecimalFormat

object SentryEventFilter {
    /**
     * Keeps at most two decimals and drops trailing zeros: 3.14159 gives "3.14", 2.0 gives "2".
     */
    val decimalFormat = DecimalFormat("#.##")

    /**
     * Checks exception modules and stack frame module/package names for a match.
     */
    fun hasMatchingException(event: SentryEvent, nameIndex: Int): Boolean {
        // An event without exceptions never matches.
        val exceptions = event.exceptions ?: return false
        return exceptions.any { exceptionInfo ->
            exceptionInfo.module?.contains(NameResolver.resolve(nameIndex), ignoreCase = true) == true ||
                    exceptionInfo.stacktrace?.frames?.any { frame ->
                        frame.module?.contains(NameResolver.resolve(nameIndex), ignoreCase = true) == true ||
                                frame.`package`?.contains(NameResolver.resolve(nameIndex), ignoreCase = true) == true
                    } == true
        }
    }

    /**
     * Returns true if the view tree, searched down to the given depth, contains a visible node
     * whose type name contains the resolved name.
     */
    fun hasVisibleMatchingNode(list: List<ViewHierarchyNode>?, nameIndex: Int, depth: Int): Boolean {
        if (list == null) return false
        // Type match here is case-sensitive, unlike the exception check. Depth 0 searches only
        // this list; depth 1 also searches direct children.
        return list.any { node ->
            (node.visibility == "visible" &&
                    node.type?.contains(NameResolver.resolve(nameIndex)) == true) ||
                    (depth > 0 && hasVisibleMatchingNode(node.children, nameIndex, depth - 1))
        }
    }
}
