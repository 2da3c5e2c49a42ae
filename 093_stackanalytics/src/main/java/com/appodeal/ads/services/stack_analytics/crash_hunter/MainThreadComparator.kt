/*
 * Orders threads so that the main thread sorts after all others and the remaining threads run from
 * highest to lowest id.
 */
package com.appodeal.ads.services.stack_analytics.crash_hunter

internal class MainThreadComparator(val mainThread: Thread) : Comparator<Thread> {

    override fun compare(fThread: Thread, sThread: Thread): Int {
        return if (fThread === sThread) {
            0
        } else if (fThread === mainThread) {
            1
        } else if (sThread === mainThread) {
            -1
        } else {
            (sThread.id).compareTo(fThread.id)
        }
    }
}
