// Stand-in for com.explorestack.iab.mraid.MraidInterstitialListener (IAB VAST/MRAID renderer): the
// events of a full-screen MRAID ad.
package com.explorestack.iab.mraid;

import com.explorestack.iab.IabError;
import com.explorestack.iab.utils.IabClickCallback;

public interface MraidInterstitialListener {
    void onLoaded(MraidInterstitial interstitial);

    void onLoadFailed(MraidInterstitial interstitial, IabError error);

    void onShown(MraidInterstitial interstitial);

    void onShowFailed(MraidInterstitial interstitial, IabError error);

    void onExpired(MraidInterstitial interstitial, IabError error);

    void onClose(MraidInterstitial interstitial);

    void onPlayVideo(MraidInterstitial interstitial, String url);

    void onOpenBrowser(MraidInterstitial interstitial, String url, IabClickCallback callback);
}
