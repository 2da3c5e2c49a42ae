/*
 * An Error carrying a snapshot of all threads taken at construction, with its own stack trace
 * replaced by that of a given thread. ExceptionJson tags it as ANR, and ThreadsFieldWriter reads
 * its snapshots to build the threads section. printStackTrace also logs a text dump of those
 * snapshots when logging is enabled.
 */
package com.appodeal.ads.services.stack_analytics.crash_hunter

import android.os.Looper
import android.util.Log
import com.appodeal.ads.services.stack_analytics.StackAnalyticsService
import java.io.Serializable
import java.util.ArrayList
import java.util.TreeMap

internal class ThreadDumpError internal constructor(text: String?, thread: Thread) : Error(text) {

    /**
     * Property initializers and init blocks run in declaration order, so the snapshot is collected
     * before the stack trace is replaced below.
     */
    internal val threads: ArrayList<ThreadSnapshot> = collectThreads(this)

    internal class ThreadSnapshot(
        val thread: Thread,
        val current: Boolean,
        val stackTrace: Array<StackTraceElement>,
    ) : Serializable

    init {
        // The reported trace is the given thread's stack at this moment, not the point where this
        // error was created.
        stackTrace = thread.stackTrace
    }

    override fun printStackTrace() {
        super.printStackTrace()
        if (threads.isNotEmpty()) {
            val builder = StringBuilder()
            for (snapshot in threads) {
                builder.append('\n')
                    .append(snapshot.thread.id).append(" | ").append(snapshot.thread.name).append(" | ")
                    .append(snapshot.thread.state).append("\n")
                for (el in snapshot.stackTrace) {
                    builder.append("\t").append(el).append('\n')
                }
            }

            if (StackAnalyticsService.logging.isEnabled) {
                Log.d("StackAnalytics", "Crash [Threads dump:\n] $builder")
            }
        }
    }

    companion object {
        private fun collectThreads(dump: ThreadDumpError): ArrayList<ThreadSnapshot> {
            val allThreads = Thread.getAllStackTraces()

            val mainThread = Looper.getMainLooper().thread

            val subThreadName = ""

            val sortedThreads = TreeMap<Thread, Array<StackTraceElement>>(
                MainThreadComparator(mainThread)
            )

            for ((thread, stackTrace) in allThreads) {
                if (thread !== mainThread) {
                    val name = thread.name
                    if (!name.startsWith(subThreadName)) {
                        continue
                    }
                }
                sortedThreads[thread] = stackTrace
            }

            // If getAllStackTraces did not include the main thread, it is added with a fresh stack
            // trace, so the dump always has a main thread entry.
            if (!sortedThreads.containsKey(mainThread)) {
                sortedThreads[mainThread] = mainThread.stackTrace
            }

            // Because of MainThreadComparator, the list runs from highest thread id down. The main
            // thread comes last and is the only entry marked current.
            val result = ArrayList<ThreadSnapshot>()
            sortedThreads.forEach { (it, stackTrace) ->
                result.add(ThreadSnapshot(it, it === mainThread, stackTrace))
            }

            return result
        }
    }
}
