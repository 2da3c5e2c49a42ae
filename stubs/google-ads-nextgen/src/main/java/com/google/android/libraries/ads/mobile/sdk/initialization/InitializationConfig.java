// Stand-in for the Google next-gen mobile ads SDK (not the real library): the initialisation settings.
package com.google.android.libraries.ads.mobile.sdk.initialization;

import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration;

public final class InitializationConfig {
    private final RequestConfiguration requestConfiguration;

    private InitializationConfig(RequestConfiguration requestConfiguration) {
        this.requestConfiguration = requestConfiguration;
    }

    public RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static final class Builder {
        private RequestConfiguration requestConfiguration;

        // Any application id is accepted.
        public Builder(String applicationId) {
        }

        public Builder setRequestConfiguration(RequestConfiguration requestConfiguration) {
            this.requestConfiguration = requestConfiguration;
            return this;
        }

        // The stand-in starts no mediation adapters anyway.
        public Builder disableMediationAdapterInitialization() {
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(requestConfiguration);
        }
    }
}
