/*
 * Reports a full-screen ad's life from load through show, click and completion to close, which
 * says whether it finished.
 */
package com.meldezo.sdk;

public interface FullScreenAdListener {
    void onFullScreenAdLoaded(FullScreenAdObject fullScreenAdObject);

    void onFullScreenAdFailedToLoad(AdError error);

    void onFullScreenAdShown();

    void onFullScreenAdFailedToShow(AdError error);

    void onFullScreenAdClicked();

    void onFullScreenAdCompleted();

    void onFullScreenAdClosed(boolean finished);
}
