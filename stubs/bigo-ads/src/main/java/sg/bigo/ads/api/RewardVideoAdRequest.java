// Stand-in for the Bigo Ads SDK (not the real library): a request for RewardVideoAd.
package sg.bigo.ads.api;

public final class RewardVideoAdRequest {
    final String slotId;

    private RewardVideoAdRequest(String slotId) {
        this.slotId = slotId;
    }

    public static final class Builder {
        private String slotId;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public RewardVideoAdRequest build() {
            return new RewardVideoAdRequest(slotId);
        }
    }
}
