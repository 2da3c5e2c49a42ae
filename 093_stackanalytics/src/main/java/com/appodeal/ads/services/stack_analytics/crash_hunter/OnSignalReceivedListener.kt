/*
 * Marker interface with no members, handed to native initialization as its listener.
 */
package com.appodeal.ads.services.stack_analytics.crash_hunter

interface OnSignalReceivedListener
