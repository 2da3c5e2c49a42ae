/*
 * Contract for a fetched response body arriving, or the fetch failing.
 */
package com.appodeal.ads;

interface ResponseCallback {
    void onLoaded(String body);

    void onFailed();
}
