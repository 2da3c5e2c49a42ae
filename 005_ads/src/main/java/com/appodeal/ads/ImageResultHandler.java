/*
 * ImageCallback for BannerAdNetwork. On success it stores the bitmap on the owner and reports a
 * load; on failure it reports a failed load. Each report names BannerAdNetwork.getInstance() to
 * the dispatcher rather than the owner field.
 */
package com.appodeal.ads;

import android.graphics.Bitmap;

class ImageResultHandler implements ImageCallback {
    final BannerAdNetwork owner;

    ImageResultHandler(BannerAdNetwork network) {
        this.owner = network;
    }

    @Override
    public void onLoadFailed() {
        Appodeal.getManager().dispatcher.notifyAdFailedToLoad(BannerAdNetwork.getInstance());
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        // When the owner's imageLoader has been cleared, an arriving bitmap is discarded and
        // counted as a failed load.
        if (this.owner.imageLoader == null) {
            Appodeal.getManager().dispatcher.notifyAdFailedToLoad(BannerAdNetwork.getInstance());
            return;
        }
        try {
            this.owner.bitmap = bitmap;
            Appodeal.getManager().dispatcher.notifyAdLoaded(BannerAdNetwork.getInstance());
        } catch (Exception e) {
            Appodeal.logException(e);
            Appodeal.getManager().dispatcher.notifyAdFailedToLoad(BannerAdNetwork.getInstance());
        }
    }
}
