// Stand-in for the Google next-gen mobile ads SDK (not the real library): the global request
// settings that MobileAds keeps.
package com.google.android.libraries.ads.mobile.sdk.common;

import java.util.List;

/**
 * Holds three settings copied from its Builder at build(); any setting the builder never set stays
 * null.
 */
public final class RequestConfiguration {
    public enum TagForChildDirectedTreatment {
        TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
    }

    private final String maxAdContentRating;
    private final Boolean tagForUnderAgeOfConsent;
    private final Boolean publisherPrivacyPersonalizationState;

    private RequestConfiguration(Builder builder) {
        maxAdContentRating = builder.maxAdContentRating;
        tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent;
        publisherPrivacyPersonalizationState = builder.publisherPrivacyPersonalizationState;
    }

    public String getMaxAdContentRating() {
        return maxAdContentRating;
    }

    public Boolean getTagForUnderAgeOfConsent() {
        return tagForUnderAgeOfConsent;
    }

    public Boolean getPublisherPrivacyPersonalizationState() {
        return publisherPrivacyPersonalizationState;
    }

    public static final class Builder {
        private String maxAdContentRating;
        private Boolean tagForUnderAgeOfConsent;
        private Boolean publisherPrivacyPersonalizationState;

        public Builder setMaxAdContentRating(String maxAdContentRating) {
            this.maxAdContentRating = maxAdContentRating;
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(Boolean tagForUnderAgeOfConsent) {
            this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
            return this;
        }

        public Builder setPublisherPrivacyPersonalizationState(Boolean state) {
            this.publisherPrivacyPersonalizationState = state;
            return this;
        }

        /**
         * This stub ignores the tag, and the next setter ignores the test device ids, whereas the
         * SDK's RequestConfiguration keeps both.
         */
        public Builder setTagForChildDirectedTreatment(TagForChildDirectedTreatment tag) {
            return this;
        }

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}
