// Stand-in for the Bigo Ads SDK (not the real library): how the SDK starts.
package sg.bigo.ads.api;

public final class AdConfig {
    private AdConfig() {
    }

    public static final class Builder {
        private String appId;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AdConfig build() {
            return new AdConfig();
        }
    }
}
