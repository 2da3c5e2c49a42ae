/*
 * Holds the callback, URL and outgoing cookie for one request and starts its CookieFetchTask in
 * the constructor, so creating an instance sends the request.
 */
package com.appodeal.ads;

class CookieFetcher {
    final CookieCallback callback;
    final String cookie;
    final String url;
    private final CookieFetchTask task;

    CookieFetcher(CookieCallback cookieCallback, String url, String cookie) {
        this.callback = cookieCallback;
        this.url = url;
        this.cookie = cookie;
        this.task = new CookieFetchTask(this);
        this.task.execute(new Void[0]);
    }
}
