// Stand-in for the Chartboost SDK 8 CCPA consent (not the real SDK).
package com.chartboost.sdk.Privacy.model;

public class CCPA extends DataUseConsent {
    public static final String CCPA_STANDARD = "us_privacy";

    public enum CCPA_CONSENT { OPT_OUT_SALE, OPT_IN_SALE }

    public CCPA(CCPA_CONSENT consent) {
        super(CCPA_STANDARD, consent);
    }
}
