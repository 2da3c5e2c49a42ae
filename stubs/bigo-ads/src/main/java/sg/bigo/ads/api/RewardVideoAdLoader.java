// Stand-in for the Bigo Ads SDK (not the real library): loads RewardVideoAd (see Ad).
package sg.bigo.ads.api;

public final class RewardVideoAdLoader {
    private final AdLoadListener<RewardVideoAd> listener;

    private RewardVideoAdLoader(AdLoadListener<RewardVideoAd> listener) {
        this.listener = listener;
    }

    /**
     * Answers synchronously with nothing fetched; the real SDK loads the video over the network
     * first.
     */
    public void loadAd(RewardVideoAdRequest request) {
        Ad.answer(request.slotId, listener, new RewardVideoAd());
    }

    public static final class Builder {
        private AdLoadListener<RewardVideoAd> listener;

        public Builder withAdLoadListener(AdLoadListener<RewardVideoAd> listener) {
            this.listener = listener;
            return this;
        }

        public RewardVideoAdLoader build() {
            return new RewardVideoAdLoader(listener);
        }
    }
}
