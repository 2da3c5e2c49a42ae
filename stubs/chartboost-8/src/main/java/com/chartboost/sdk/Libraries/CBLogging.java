// Stand-in for the Chartboost SDK 8 log levels (not the real SDK).
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level { NONE, ALL }
}
