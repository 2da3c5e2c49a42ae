package com.appodeal.sdk;

import java.util.Date;

/**
 * A fixed timestamp constant.
 */
public final class BuildTimestamp {
    /**
     * Milliseconds since the Unix epoch; the L suffix keeps it long.
     */
    public static final Date buildDate = new Date(1555488982425L);
}
