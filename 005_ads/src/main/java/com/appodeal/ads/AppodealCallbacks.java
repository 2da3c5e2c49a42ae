/*
 * Events the host app receives about an ad: load success or failure, display, click and close.
 */
package com.appodeal.ads;

public interface AppodealCallbacks {
    void onAdLoaded();
    void onAdFailedToLoad();
    void onAdShown();
    void onAdClicked();
    void onAdClosed();
}
