// Stand-in for the Google next-gen mobile ads SDK (not the real library): the result of a load.
package com.google.android.libraries.ads.mobile.sdk.common;

public interface AdLoadCallback<T> {
    void onAdLoaded(T ad);

    void onAdFailedToLoad(LoadAdError adError);
}
