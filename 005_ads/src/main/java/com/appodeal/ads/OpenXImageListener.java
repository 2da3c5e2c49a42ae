/*
 * Finishes the image branch of an OpenXAdapter load: the downloaded bitmap is stored on the
 * adapter and the load is reported, while a failed download or missing image request fails the
 * load.
 */
package com.appodeal.ads;

import android.graphics.Bitmap;

class OpenXImageListener implements ImageCallback {
    final OpenXAdapter adapter;

    OpenXImageListener(OpenXAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadFailed() {
        Appodeal.getManager().dispatcher.notifyAdFailedToLoad(OpenXAdapter.getInstance());
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        if (adapter.imageRequest == null) {
            Appodeal.getManager().dispatcher.notifyAdFailedToLoad(OpenXAdapter.getInstance());
            return;
        }

        try {
            // The bitmap is stored before notifying, so it is in place when the load is reported.
            adapter.image = bitmap;
            Appodeal.getManager().dispatcher.notifyAdLoaded(OpenXAdapter.getInstance());
        } catch (Exception e) {
            Appodeal.logException(e);
            Appodeal.getManager().dispatcher.notifyAdFailedToLoad(OpenXAdapter.getInstance());
        }
    }
}
