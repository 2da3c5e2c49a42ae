// Stand-in for the Bigo Ads SDK (not the real library): the bid behind a loaded ad.
package sg.bigo.ads.api;

public final class AdBid {
    /** eCPM in USD. */
    public double getPrice() {
        return 2.5;
    }
}
