// Stand-in for the Mintegral SDK (not the real library): what the interstitial and rewarded handlers share.
// No connection is opened. Loads: a unit id that is empty or starts with "invalid" fails; any other
// loads at once. A full-screen show reports shown, video complete and closed at once; a second show
// fails. Click: performClick() (FullscreenHandler.lastShown() gives the ad shown last).
package com.mbridge.msdk.out;

public abstract class FullscreenHandler {
    private static volatile FullscreenHandler lastShown;

    protected final MBridgeIds ids;
    private boolean ready;
    private boolean shown;

    protected FullscreenHandler(String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public static FullscreenHandler lastShown() {
        return lastShown;
    }

    public void playVideoMute(int mute) {
    }

    public void load() {
        String error = ids.loadError();
        ready = error == null;
        if (ready) onLoaded(); else onLoadFailed(error);
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (shown) {
            onShowFailed("The ad was already shown");
            return;
        }
        shown = true;
        ready = false;
        lastShown = this;
        onShown();
    }

    public abstract void performClick();

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(String message);

    protected abstract void onShown();

    protected abstract void onShowFailed(String message);
}
