// Stand-in for the MoPub SDK's rewarded video request parameters (not the real SDK).
package com.mopub.mobileads;

import android.location.Location;

public class MoPubRewardedVideoManager {
    public static final class RequestParameters {
        public final String keywords;
        public final Location location;

        public RequestParameters(String keywords, String userDataKeywords, Location location, String customerId) {
            this.keywords = keywords;
            this.location = location;
        }
    }
}
