/*
 * Exposes one fixed build timestamp as a shared static Date.
 */
package com.appodeal.sdk;

import java.util.Date;

public final class BuildInfo {
    /**
     * The literal counts milliseconds since the Unix epoch, as java.util.Date expects.
     */
    public static final Date buildDate = new Date(1547100405117L);
    
}
