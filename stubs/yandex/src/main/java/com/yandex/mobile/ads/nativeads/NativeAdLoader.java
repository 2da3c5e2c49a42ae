// Stand-in for the Yandex Mobile Ads SDK (not the real SDK): loads native ads by the rule of MobileAds.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

public class NativeAdLoader {
    private NativeAdLoadListener listener;

    public NativeAdLoader(Context context) {
    }

    public void setNativeAdLoadListener(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(NativeAdRequestConfiguration configuration) {
        AdRequestError error = MobileAds.loadError(configuration.getAdUnitId());
        if (listener == null) return;
        if (error == null) listener.onAdLoaded(new NativeAd()); else listener.onAdFailedToLoad(error);
    }
}
