// Stand-in for the Google next-gen mobile ads SDK (not the real library): a bid signal request for
// a rewarded ad.
package com.google.android.libraries.ads.mobile.sdk.rewarded;

import com.google.android.libraries.ads.mobile.sdk.common.BaseRequestBuilder;
import com.google.android.libraries.ads.mobile.sdk.signal.SignalRequest;

public final class RewardedSignalRequest extends SignalRequest {
    private RewardedSignalRequest(String signalType) {
        super(signalType);
    }

    public static final class Builder extends BaseRequestBuilder<Builder> {
        private final String signalType;

        public Builder(String signalType) {
            this.signalType = signalType;
        }

        public RewardedSignalRequest build() {
            return new RewardedSignalRequest(signalType);
        }
    }
}
