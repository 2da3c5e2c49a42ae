// Stand-in for the BidMachine SDK (not the real library): the won bid behind a loaded ad.
package io.bidmachine.models;

public final class AuctionResult {
    private final String id;
    private final String demandSource;
    private final double price;

    public AuctionResult(String id, String demandSource, double price) {
        this.id = id;
        this.demandSource = demandSource;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getDemandSource() {
        return demandSource;
    }

    /** eCPM in USD. */
    public double getPrice() {
        return price;
    }
}
