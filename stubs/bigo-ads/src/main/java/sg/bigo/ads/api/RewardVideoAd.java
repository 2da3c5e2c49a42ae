// Stand-in for the Bigo Ads SDK (not the real library): a rewarded video (see Ad).
package sg.bigo.ads.api;

public final class RewardVideoAd extends Ad {
}
