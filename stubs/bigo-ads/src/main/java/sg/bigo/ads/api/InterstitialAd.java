// Stand-in for the Bigo Ads SDK (not the real library): an interstitial (see Ad).
package sg.bigo.ads.api;

public final class InterstitialAd extends Ad {
}
