/*
 * Expiry handler for LenientCookieSpec that accepts any expires value, well-formed or not, without
 * throwing, and leaves each cookie with a null expiry date, which HttpClient treats as a session
 * cookie.
 */
package com.appodeal.ads;

import org.apache.http.cookie.SetCookie;
import org.apache.http.impl.cookie.BasicExpiresHandler;

class NoExpiryHandler extends BasicExpiresHandler {
    final CookieFetcher fetcher;
    final LenientCookieSpec spec;

    NoExpiryHandler(LenientCookieSpec lenientCookieSpec, String[] datePatterns, CookieFetcher cookieFetcher) {
        super(datePatterns);
        this.spec = lenientCookieSpec;
        this.fetcher = cookieFetcher;
    }

    // Ignores the expiry attribute so cookies never expire
    public void parse(SetCookie setCookie, String value) {
        setCookie.setExpiryDate(null);
    }
}
