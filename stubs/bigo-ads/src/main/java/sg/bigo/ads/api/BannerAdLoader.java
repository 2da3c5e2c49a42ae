// Stand-in for the Bigo Ads SDK (not the real library): loads BannerAd (see Ad).
package sg.bigo.ads.api;

public final class BannerAdLoader {
    private final AdLoadListener<BannerAd> listener;

    private BannerAdLoader(AdLoadListener<BannerAd> listener) {
        this.listener = listener;
    }

    /**
     * Answers before returning and fetches nothing; the real SDK loads over the network and
     * answers later.
     */
    public void loadAd(BannerAdRequest request) {
        Ad.answer(request.slotId, listener, new BannerAd(sg.bigo.ads.BigoAdSdk.context()));
    }

    public static final class Builder {
        private AdLoadListener<BannerAd> listener;

        public Builder withAdLoadListener(AdLoadListener<BannerAd> listener) {
            this.listener = listener;
            return this;
        }

        public BannerAdLoader build() {
            return new BannerAdLoader(listener);
        }
    }
}
