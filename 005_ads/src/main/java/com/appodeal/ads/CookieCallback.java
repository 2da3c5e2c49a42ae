/*
 * Receives a cookie-aware GET's outcome: the body plus the first Set-Cookie value, or failure.
 */
package com.appodeal.ads;

interface CookieCallback {
    void onFailure();

    void onSuccess(String body, String cookie);
}
