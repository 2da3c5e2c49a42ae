// Stand-in for the Google next-gen mobile ads SDK (not the real library): a banner request.
package com.google.android.libraries.ads.mobile.sdk.banner;

import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.BaseRequestBuilder;
import com.google.android.libraries.ads.mobile.sdk.common.VideoOptions;

/**
 * A banner request that keeps its ad unit id and size; this stub's builder drops video options,
 * which the SDK's request keeps.
 */
public final class BannerAdRequest extends AdRequest {
    private final AdSize adSize;

    private BannerAdRequest(String adUnitId, AdSize adSize) {
        super(adUnitId);
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public static final class Builder extends BaseRequestBuilder<Builder> {
        private final String adUnitId;
        private final AdSize adSize;

        public Builder(String adUnitId, AdSize adSize) {
            this.adUnitId = adUnitId;
            this.adSize = adSize;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(adUnitId, adSize);
        }
    }
}
