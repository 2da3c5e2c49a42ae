// Stand-in for the BidMachine SDK (not the real library): a request for a native ad.
package io.bidmachine.nativead;

import io.bidmachine.AdRequest;
import io.bidmachine.MediaAssetType;

public final class NativeRequest extends AdRequest {
    private NativeRequest() {
    }

    public static final class Builder extends AdRequestBuilderImpl<Builder, NativeRequest> {
        public Builder setMediaAssetTypes(MediaAssetType... types) {
            return this;
        }

        @Override
        public NativeRequest build() {
            return new NativeRequest();
        }
    }
}
