/*
 * Exposes one fixed build timestamp as a shared static Date.
 */
package com.appodeal.sdk;

import java.util.Date;

public final class BuildInfo {
    /**
     * The constructor takes milliseconds since the epoch.
     */
    public static final Date buildDate = new Date(1559803583873L);
}
