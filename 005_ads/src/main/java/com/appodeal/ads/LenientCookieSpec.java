/*
 * Browser-compatible cookie spec that hands the "expires" attribute to NoExpiryHandler, so
 * received cookies keep no expiry date; the three date patterns go to that handler's parent.
 */
package com.appodeal.ads;

import org.apache.http.client.utils.DateUtils;
import org.apache.http.impl.cookie.BrowserCompatSpec;

class LenientCookieSpec extends BrowserCompatSpec {
    private static final String[] DATE_PATTERNS = {DateUtils.PATTERN_RFC1123, DateUtils.PATTERN_RFC1036, DateUtils.PATTERN_ASCTIME};
    final CookieFetcher fetcher;

    public LenientCookieSpec(CookieFetcher cookieFetcher) {
        this.fetcher = cookieFetcher;
        registerAttribHandler("expires", new NoExpiryHandler(this, DATE_PATTERNS, cookieFetcher));
    }
}
