// Stand-in for the AppLovin MAX SDK's loaded ad (not the real SDK): every stand-in ad earns 0.0025 USD,
// exactly, from the network "AppLovin".
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    /** In USD. */
    public double getRevenue() {
        return 0.0025;
    }

    /** "exact", "publisher_defined", "estimated" or "undefined". */
    public String getRevenuePrecision() {
        return "exact";
    }
}
