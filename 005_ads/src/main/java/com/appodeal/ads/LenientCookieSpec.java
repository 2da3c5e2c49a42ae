package com.appodeal.ads;

import org.apache.http.impl.cookie.BrowserCompatSpec;

class LenientCookieSpec extends BrowserCompatSpec {
    final CookieFetcher fetcher;

    public LenientCookieSpec(CookieFetcher cookieFetcher) {
        this.fetcher = cookieFetcher;
        // Replaces the expires handler so that parsed cookies carry no expiry date.
        registerAttribHandler("expires", new NoExpiryHandler(this, DATE_PATTERNS, cookieFetcher));
    }
}
