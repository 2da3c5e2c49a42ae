// Stand-in for the Bigo Ads SDK (not the real library): what a shown rewarded ad reports.
package sg.bigo.ads.api;

public interface RewardAdInteractionListener extends AdInteractionListener {
    void onAdRewarded();
}
