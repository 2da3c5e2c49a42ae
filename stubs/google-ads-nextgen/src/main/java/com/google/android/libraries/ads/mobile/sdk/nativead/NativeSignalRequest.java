// Stand-in for the Google next-gen mobile ads SDK (not the real library): a bid signal request for a
// native ad.
package com.google.android.libraries.ads.mobile.sdk.nativead;

import com.google.android.libraries.ads.mobile.sdk.common.AdChoicesPlacement;
import com.google.android.libraries.ads.mobile.sdk.common.BaseRequestBuilder;
import com.google.android.libraries.ads.mobile.sdk.signal.SignalRequest;

import java.util.List;

/**
 * Ignores the native ad types and the AdChoices placement, which the real builder keeps on the
 * request; only the signal type reaches the request.
 */
public final class NativeSignalRequest extends SignalRequest {
    private NativeSignalRequest(String signalType) {
        super(signalType);
    }

    public static final class Builder extends BaseRequestBuilder<Builder> {
        private final String signalType;

        public Builder(String signalType) {
            this.signalType = signalType;
        }

        public Builder setNativeAdTypes(List<NativeAd.NativeAdType> nativeAdTypes) {
            return this;
        }

        public Builder setAdChoicesPlacement(AdChoicesPlacement adChoicesPlacement) {
            return this;
        }

        public NativeSignalRequest build() {
            return new NativeSignalRequest(signalType);
        }
    }
}
