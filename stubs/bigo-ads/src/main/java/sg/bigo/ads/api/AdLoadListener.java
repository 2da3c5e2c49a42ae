// Stand-in for the Bigo Ads SDK (not the real library): what a load answers.
package sg.bigo.ads.api;

public interface AdLoadListener<T extends Ad> {
    void onError(AdError error);

    void onAdLoaded(T ad);
}
