// Stand-in for the Google next-gen mobile ads SDK (not the real library): loads native ads by the id
// rule of common/StandInAd.
package com.google.android.libraries.ads.mobile.sdk.nativead;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.common.StandInAd;

public final class NativeAdLoader {
    private NativeAdLoader() {
    }

    public static void load(NativeAdRequest request, NativeAdLoaderCallback callback) {
        loadFromAdResponse(request.getAdUnitId(), callback);
    }

    public static void loadFromAdResponse(String adResponse, NativeAdLoaderCallback callback) {
        StandInAd.answer(adResponse, new AdLoadCallback<NativeAd>() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                callback.onNativeAdLoaded(ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                callback.onAdFailedToLoad(adError);
            }
        }, NativeAd::new);
    }
}
