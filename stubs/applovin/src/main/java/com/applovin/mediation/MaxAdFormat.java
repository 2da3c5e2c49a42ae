// Stand-in for the AppLovin MAX SDK's ad formats (not the real SDK).
package com.applovin.mediation;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", true);
    public static final MaxAdFormat LEADER = new MaxAdFormat("LEADER", true);
    public static final MaxAdFormat MREC = new MaxAdFormat("MREC", true);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", false);
    public static final MaxAdFormat APP_OPEN = new MaxAdFormat("APPOPEN", false);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", false);
    public static final MaxAdFormat NATIVE = new MaxAdFormat("NATIVE", false);

    private final String label;
    private final boolean adViewAd;

    private MaxAdFormat(String label, boolean adViewAd) {
        this.label = label;
        this.adViewAd = adViewAd;
    }

    public String getLabel() {
        return label;
    }

    /** Banner, leader and MREC: formats shown in an ad view. */
    public boolean isAdViewAd() {
        return adViewAd;
    }

    @Override
    public String toString() {
        return label;
    }
}
