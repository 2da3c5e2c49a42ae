// Stand-in for the Google next-gen mobile ads SDK (not the real library): a bid signal request for a
// banner.
package com.google.android.libraries.ads.mobile.sdk.banner;

import com.google.android.libraries.ads.mobile.sdk.common.BaseRequestBuilder;
import com.google.android.libraries.ads.mobile.sdk.signal.SignalRequest;

public final class BannerSignalRequest extends SignalRequest {
    private BannerSignalRequest(String signalType) {
        super(signalType);
    }

    public static final class Builder extends BaseRequestBuilder<Builder> {
        private final String signalType;

        public Builder(String signalType) {
            this.signalType = signalType;
        }

        public Builder setAdSize(AdSize adSize) {
            return this;
        }

        public BannerSignalRequest build() {
            return new BannerSignalRequest(signalType);
        }
    }
}
