/*
 * Holds a url and callback, and starts a background HttpFetchTask for them as soon as it is
 * constructed.
 */
package com.appodeal.ads;

class NexageRequest {
    final String url;
    final ResponseCallback listener;
    private final HttpFetchTask task;

    NexageRequest(ResponseCallback responseCallback, String url) {
        listener = responseCallback;
        this.url = url;
        task = new HttpFetchTask(this);
        task.execute();
    }
}
