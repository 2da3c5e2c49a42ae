// Stand-in for the Google next-gen mobile ads SDK (not the real library): a loaded banner, shown by
// its AdView (see common/StandInAd for impression, revenue and click).
package com.google.android.libraries.ads.mobile.sdk.banner;

import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;
import com.google.android.libraries.ads.mobile.sdk.common.StandInAd;

public final class BannerAd extends StandInAd<BannerAdEventCallback> {
    private final AdSize adSize;

    BannerAd(ResponseInfo responseInfo, AdSize adSize) {
        super(responseInfo);
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }
}
