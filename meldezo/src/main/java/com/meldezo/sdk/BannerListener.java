/*
 * Tells the app whether a banner loaded, failed, or was clicked.
 */
package com.meldezo.sdk;

public interface BannerListener {
    void onBannerLoaded(BannerView bannerView);

    void onBannerFailedToLoad(AdError error);

    void onBannerClicked();
}
