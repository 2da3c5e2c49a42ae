// Stand-in for com.explorestack.iab.mraid.MraidViewListener (IAB VAST/MRAID renderer): the events of
// an inline MRAID view.
package com.explorestack.iab.mraid;

import com.explorestack.iab.IabError;
import com.explorestack.iab.utils.IabClickCallback;

public interface MraidViewListener {
    void onLoaded(MraidView mraidView);

    void onLoadFailed(MraidView mraidView, IabError error);

    void onShown(MraidView mraidView);

    void onShowFailed(MraidView mraidView, IabError error);

    void onExpired(MraidView mraidView, IabError error);

    void onExpand(MraidView mraidView);

    void onClose(MraidView mraidView);

    void onPlayVideo(MraidView mraidView, String url);

    void onOpenBrowser(MraidView mraidView, String url, IabClickCallback callback);
}
