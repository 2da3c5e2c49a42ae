/*
 * A final OnSignalReceivedListener implementation with an empty body, adding no behavior of its
 * own.
 */
package com.appodeal.ads.services.stack_analytics.crash_hunter;

public final class CrashHunterSignalListener implements OnSignalReceivedListener {
}
