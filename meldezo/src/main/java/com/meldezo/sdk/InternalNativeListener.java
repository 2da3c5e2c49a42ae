package com.meldezo.sdk;

/**
 * Passes native events to the app's listener with the winning bid's details. The loader sends the
 * fill; NativeAd tracks impression and click.
 */
class InternalNativeListener implements NativeListener {
    private final NativeListener listener;
    private final EventTracker eventTracker;

    InternalNativeListener(NativeListener listener, EventTracker eventTracker) {
        this.listener = listener;
        this.eventTracker = eventTracker;
    }

    @Override
    public void onNativeLoaded(NativeAdObject ad) {
        ad.setAdId(eventTracker.getWinnerIdFromResponse());
        ad.setNetworkName(eventTracker.getDisplayManagerNameFromResponse());
        ad.setDemandSource(eventTracker.getDemandSourceFromResponse());
        ad.setEcpm(eventTracker.getPriceFromResponse());
        listener.onNativeLoaded(ad);
    }

    @Override
    public void onNativeFailedToLoad(AdError error) {
        listener.onNativeFailedToLoad(error);
    }
}
