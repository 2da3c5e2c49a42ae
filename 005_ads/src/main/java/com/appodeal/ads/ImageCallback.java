/*
 * Outcome of one image download: a failure, or the decoded bitmap.
 */
package com.appodeal.ads;

import android.graphics.Bitmap;

interface ImageCallback {
    void onLoadFailed();
    void onLoaded(Bitmap bitmap);
}
