/*
 * Implementation of all four callback interfaces whose every method does nothing. It is the
 * default wherever a callback is required, such as Appodeal.callbacks and
 * AdNetwork.createCallbacks, so callers can invoke methods without null checks.
 */
package com.appodeal.ads;

class EmptyCallbacks implements AppodealCallbacks, AdLoadCallback, CookieCallback, LoadListener {
    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad() {
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onLoaded(String webView) {
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onSuccess(String message, String response) {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onResponse(String adServerResponse) {

    }
}
