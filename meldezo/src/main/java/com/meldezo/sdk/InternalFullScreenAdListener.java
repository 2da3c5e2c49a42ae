/*
 * Wraps the app's full-screen listener with the same load step as banners. The bid's details are
 * set on the ad, then fill is tracked, then the app is told. Show, click and completion each send
 * their tracking event first and then forward. Failures and close are forwarded with no tracking.
 */
package com.meldezo.sdk;

/**
 * Passes full-screen events to the app's listener and tracks fill, impression, click and finish
 * for the winning bid.
 */
class InternalFullScreenAdListener implements FullScreenAdListener {
    private final FullScreenAdListener listener;
    private final EventTracker eventTracker;

    InternalFullScreenAdListener(FullScreenAdListener listener, EventTracker eventTracker) {
        this.listener = listener;
        this.eventTracker = eventTracker;
    }

    /**
     * The details are set before the fill event and the app's callback, so both see the winning
     * bid's values.
     */
    @Override
    public void onFullScreenAdLoaded(FullScreenAdObject ad) {
        ad.setAdId(eventTracker.getWinnerIdFromResponse());
        ad.setNetworkName(eventTracker.getDisplayManagerNameFromResponse());
        ad.setDemandSource(eventTracker.getDemandSourceFromResponse());
        ad.setEcpm(eventTracker.getPriceFromResponse());
        eventTracker.onFill();
        listener.onFullScreenAdLoaded(ad);
    }

    /**
     * Load and show failures reach the app without any tracking event.
     */
    @Override
    public void onFullScreenAdFailedToLoad(AdError error) {
        listener.onFullScreenAdFailedToLoad(error);
    }

    @Override
    public void onFullScreenAdShown() {
        // A full-screen show names no placement: the tracker's default (-1) is sent.
        eventTracker.onImpression(-1);
        listener.onFullScreenAdShown();
    }

    @Override
    public void onFullScreenAdFailedToShow(AdError error) {
        listener.onFullScreenAdFailedToShow(error);
    }

    /**
     * The click is tracked before the app hears of it, so the click is still recorded even if the
     * app's handler throws.
     */
    @Override
    public void onFullScreenAdClicked() {
        eventTracker.onClick();
        listener.onFullScreenAdClicked();
    }

    /**
     * Completion sends the finish event. Close is reported separately and tracks nothing.
     */
    @Override
    public void onFullScreenAdCompleted() {
        eventTracker.onFinish();
        listener.onFullScreenAdCompleted();
    }

    /**
     * The finished flag is passed through unchanged. The test records it as "closed true".
     */
    @Override
    public void onFullScreenAdClosed(boolean finished) {
        listener.onFullScreenAdClosed(finished);
    }
}
