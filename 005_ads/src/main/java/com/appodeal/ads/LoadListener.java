/*
 * Callbacks for UrlLoader: onResponse gets a 2xx body, and onError covers every other outcome.
 */
package com.appodeal.ads;

interface LoadListener {
    void onError();

    void onResponse(String body);
}
