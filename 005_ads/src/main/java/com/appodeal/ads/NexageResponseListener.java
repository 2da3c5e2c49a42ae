/*
 * Receives the result of a NexageRequest fetch and, on success, builds an MRAIDInterstitial from
 * the returned HTML with the adapter's saved width and height.
 */
package com.appodeal.ads;

import org.nexage.sourcekit.mraid.MRAIDInterstitial;

class NexageResponseListener implements ResponseCallback {
    NexageResponseListener(NexageAdapter nexageAdapter) {
        adapter = nexageAdapter;
    }

    @Override
    public void onLoaded(String html) {
        if (adapter.request == null) {
            Appodeal.getManager().dispatcher.notifyAdFailedToLoad(adapter);
            return;
        }

        // An empty body is a failed load; a non-empty one starts the interstitial, whose
        // MraidListener reports the load.
        if (html.length() > 0) {
            new MRAIDInterstitial(Appodeal.getManager().activity, null, html, null, adapter.width, adapter.height, new MraidListener(adapter), new MraidListener(adapter));
        } else {
            Appodeal.getManager().dispatcher.notifyAdFailedToLoad(adapter);
        }
    }

    @Override
    public void onFailed() {
        Appodeal.getManager().dispatcher.notifyAdFailedToLoad(adapter);
    }

    final NexageAdapter adapter;
}
