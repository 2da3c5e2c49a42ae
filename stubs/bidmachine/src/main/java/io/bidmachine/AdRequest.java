// Stand-in for the BidMachine SDK (not the real library): the base of ad requests and their builders.
package io.bidmachine;

public abstract class AdRequest {
    private boolean destroyed;

    public void notifyMediationWin() {
    }

    public void notifyMediationLoss(String winnerNetwork, double winnerPrice) {
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Each setter drops its argument and just returns the builder, while the BidMachine SDK keeps
     * these settings for the request it builds.
     */
    @SuppressWarnings("unchecked")
    public abstract static class AdRequestBuilderImpl<SelfType extends AdRequestBuilderImpl<SelfType, ReturnType>, ReturnType extends AdRequest> {
        public SelfType setTargetingParams(TargetingParams targetingParams) {
            return (SelfType) this;
        }

        public SelfType setPriceFloorParams(PriceFloorParams priceFloorParams) {
            return (SelfType) this;
        }

        public SelfType setNetworks(String networks) {
            return (SelfType) this;
        }

        public SelfType setCustomParams(CustomParams customParams) {
            return (SelfType) this;
        }

        public abstract ReturnType build();
    }
}
