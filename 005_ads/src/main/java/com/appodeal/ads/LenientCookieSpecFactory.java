/*
 * Builds a new LenientCookieSpec bound to the task's fetcher whenever the HTTP client needs the
 * "lenient" policy that CookieFetchTask registers.
 */
package com.appodeal.ads;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

class LenientCookieSpecFactory implements CookieSpecFactory {
    final CookieFetchTask task;

    LenientCookieSpecFactory(CookieFetchTask cookieFetchTask) {
        this.task = cookieFetchTask;
    }

    public CookieSpec newInstance(HttpParams params) {
        return new LenientCookieSpec(this.task.fetcher);
    }
}
