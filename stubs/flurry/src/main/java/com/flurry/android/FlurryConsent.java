// Stand-in for the Flurry SDK's GDPR consent (not the real SDK).
package com.flurry.android;

import java.util.Map;

public class FlurryConsent {
    private final boolean gdprScope;
    private final Map<String, String> consentStrings;

    public FlurryConsent(boolean isGdprScope, Map<String, String> consentStrings) {
        this.gdprScope = isGdprScope;
        this.consentStrings = consentStrings;
    }

    public boolean isGdprScope() {
        return gdprScope;
    }

    public Map<String, String> getConsentStrings() {
        return consentStrings;
    }
}
