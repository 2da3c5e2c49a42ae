// Stand-in for the Bigo Ads SDK (not the real library): what every loaded ad shares. No connection is opened.
// - Load (every loader): a slot id that is empty or starts with "invalid" fails with
//   ERROR_CODE_NO_FILL; any other slot id loads at once, with a bid of eCPM 2.5 USD.
// - Full-screen show: impression, opened, the reward (rewarded ads), closed; a second show fails
//   with ERROR_CODE_AD_EXPIRED. Click: performClick() (lastShown() gives the ad shown last).
// - Views (banner, native): the impression once attached to a window; a click on them clicks.
package sg.bigo.ads.api;

public abstract class Ad {
    private static volatile Ad lastShown;

    protected AdInteractionListener interactionListener;
    private final AdBid bid = new AdBid();
    private boolean shown;

    /** Answers a load: the error for a failing slot id, else the new ad. */
    static <T extends Ad> void answer(String slotId, AdLoadListener<T> listener, T ad) {
        if (listener == null) return;
        if (slotId == null || slotId.trim().isEmpty() || slotId.startsWith("invalid")) {
            listener.onError(new AdError(AdError.ERROR_CODE_NO_FILL, "No fill for slot " + slotId));
        } else {
            listener.onAdLoaded(ad);
        }
    }

    public static Ad lastShown() {
        return lastShown;
    }

    public AdBid getBid() {
        return bid;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public boolean isExpired() {
        return false;
    }

    public void destroy() {
        interactionListener = null;
    }

    public void performClick() {
        if (interactionListener != null) interactionListener.onAdClicked();
    }

    void onImpression() {
        if (shown) return;
        shown = true;
        lastShown = this;
        if (interactionListener != null) interactionListener.onAdImpression();
    }

    /** A full-screen show. */
    public void show() {
        AdInteractionListener listener = interactionListener;
        if (listener == null) return;
        if (shown) {
            listener.onAdError(new AdError(AdError.ERROR_CODE_AD_EXPIRED, "The ad was already shown"));
            return;
        }
        onImpression();
        listener.onAdOpened();
        if (listener instanceof RewardAdInteractionListener) ((RewardAdInteractionListener) listener).onAdRewarded();
        listener.onAdClosed();
    }
}
