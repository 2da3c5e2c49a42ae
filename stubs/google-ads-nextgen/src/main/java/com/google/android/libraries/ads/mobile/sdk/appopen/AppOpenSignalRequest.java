// Stand-in for the Google next-gen mobile ads SDK (not the real library): a bid signal request for
// an app-open ad.
package com.google.android.libraries.ads.mobile.sdk.appopen;

import com.google.android.libraries.ads.mobile.sdk.common.BaseRequestBuilder;
import com.google.android.libraries.ads.mobile.sdk.signal.SignalRequest;

public final class AppOpenSignalRequest extends SignalRequest {
    private AppOpenSignalRequest(String signalType) {
        super(signalType);
    }

    public static final class Builder extends BaseRequestBuilder<Builder> {
        private final String signalType;

        public Builder(String signalType) {
            this.signalType = signalType;
        }

        public AppOpenSignalRequest build() {
            return new AppOpenSignalRequest(signalType);
        }
    }
}
