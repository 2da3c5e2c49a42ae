/*
 * Starts a UrlFetchTask in the constructor, so creating one sends the GET and later notifies the
 * listener.
 */
package com.appodeal.ads;

class UrlLoader {
    final LoadListener listener;
    private final UrlFetchTask task;
    final String url;

    UrlLoader(LoadListener loadListener, String url) {
        this.listener = loadListener;
        this.url = url;
        this.task = new UrlFetchTask(this);
        this.task.execute(new Void[0]);
    }
}
