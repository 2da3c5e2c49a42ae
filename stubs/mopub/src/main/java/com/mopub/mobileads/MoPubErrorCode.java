// Stand-in for the MoPub SDK's error codes (not the real SDK).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID, NO_FILL, EXPIRED, VIDEO_PLAYBACK_ERROR;

    public int getIntCode() {
        return ordinal();
    }
}
