// Stand-in for the Yandex Mobile Ads SDK (not the real SDK): a native ad request.
package com.yandex.mobile.ads.nativeads;

import android.location.Location;

import java.util.Map;

public class NativeAdRequestConfiguration {
    private final String adUnitId;

    private NativeAdRequestConfiguration(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public static class Builder {
        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /**
         * These setters ignore their arguments here, while the real SDK applies each to the
         * request.
         */
        public Builder setShouldLoadImagesAutomatically(boolean load) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        public Builder setParameters(Map<String, String> parameters) {
            return this;
        }

        public NativeAdRequestConfiguration build() {
            return new NativeAdRequestConfiguration(adUnitId);
        }
    }
}
