// Stand-in for Verve's HyBid SDK (not the real library): only what the verve adapter calls.
package net.pubnative.lite.sdk;

public final class HyBid {
    private HyBid() {
    }

    public static String getHyBidVersion() {
        return "3.0.0-stand-in";
    }
}
