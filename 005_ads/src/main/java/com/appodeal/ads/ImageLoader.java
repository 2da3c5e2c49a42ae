/*
 * Starts an image download as soon as it is built; the task reads url and callback back from this
 * object.
 */
package com.appodeal.ads;

class ImageLoader {
    final ImageCallback callback;
    private final BitmapDownloadTask task;
    final String url;

    ImageLoader(ImageCallback callback, String url) {
        this.callback = callback;
        this.url = url;
        // Both fields are set before the task starts because the task reads them.
        this.task = new BitmapDownloadTask(this);
        this.task.execute();
    }
}
