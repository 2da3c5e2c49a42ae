// Stand-in for the Google next-gen mobile ads SDK (not the real library): a bid signal request for
// an interstitial ad.
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import com.google.android.libraries.ads.mobile.sdk.common.BaseRequestBuilder;
import com.google.android.libraries.ads.mobile.sdk.signal.SignalRequest;

public final class InterstitialSignalRequest extends SignalRequest {
    private InterstitialSignalRequest(String signalType) {
        super(signalType);
    }

    public static final class Builder extends BaseRequestBuilder<Builder> {
        private final String signalType;

        public Builder(String signalType) {
            this.signalType = signalType;
        }

        public InterstitialSignalRequest build() {
            return new InterstitialSignalRequest(signalType);
        }
    }
}
