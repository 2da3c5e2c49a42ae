// Stand-in for the Bigo Ads SDK (not the real library): loads InterstitialAd (see Ad).
package sg.bigo.ads.api;

public final class InterstitialAdLoader {
    private final AdLoadListener<InterstitialAd> listener;

    private InterstitialAdLoader(AdLoadListener<InterstitialAd> listener) {
        this.listener = listener;
    }

    /**
     * Answers at once, inside this call; the real SDK fetches the ad and calls back later.
     */
    public void loadAd(InterstitialAdRequest request) {
        Ad.answer(request.slotId, listener, new InterstitialAd());
    }

    public static final class Builder {
        private AdLoadListener<InterstitialAd> listener;

        public Builder withAdLoadListener(AdLoadListener<InterstitialAd> listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoader build() {
            return new InterstitialAdLoader(listener);
        }
    }
}
