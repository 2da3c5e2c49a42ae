/*
 * Wraps the app's banner listener. On load it copies the winning bid's id, network, demand source
 * and price onto the view before the app sees it, so the app can read them inside its own
 * callback. Fill and click are tracked before the app's listener is called.
 */
package com.meldezo.sdk;

/** Passes banner events to the app's listener and tracks fill and click for the winning bid. */
class InternalBannerListener implements BannerListener {
    private final BannerListener listener;
    private final EventTracker eventTracker;

    InternalBannerListener(BannerListener listener, EventTracker eventTracker) {
        this.listener = listener;
        this.eventTracker = eventTracker;
    }

    /**
     * The view's price comes from the winning bid. The test gets 1.5 from the price header, not
     * the adapter setting's ecpm of 1.
     */
    @Override
    public void onBannerLoaded(BannerView bannerView) {
        bannerView.setAdId(eventTracker.getWinnerIdFromResponse());
        bannerView.setNetworkName(eventTracker.getDisplayManagerNameFromResponse());
        bannerView.setDemandSource(eventTracker.getDemandSourceFromResponse());
        bannerView.setEcpm(eventTracker.getPriceFromResponse());
        eventTracker.onFill();
        listener.onBannerLoaded(bannerView);
    }

    /**
     * A failed load is only forwarded; nothing is tracked, since there is no winning ad to track.
     */
    @Override
    public void onBannerFailedToLoad(AdError error) {
        listener.onBannerFailedToLoad(error);
    }

    @Override
    public void onBannerClicked() {
        eventTracker.onClick();
        listener.onBannerClicked();
    }
}
