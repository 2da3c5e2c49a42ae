// Stand-in for the AppLovin SDK's ad (not the real SDK).
package com.applovin.sdk;

public interface AppLovinAd {
    default AppLovinAdSize getSize() {
        return AppLovinAdSize.INTERSTITIAL;
    }

    /** The stand-in's ads name no zone. */
    default String getZoneId() {
        return null;
    }
}
