// Stand-in for the nexage sourcekit's VASTLog (not the real library): keeps the level only.
package org.nexage.sourcekit.util;

public class VASTLog {
    public enum LOG_LEVEL { verbose, none }

    private static LOG_LEVEL level = LOG_LEVEL.none;

    public static void setLoggingLevel(LOG_LEVEL logLevel) {
        level = logLevel;
    }
}
