// Stand-in for the AppLovin SDK's ad (not the real SDK).
package com.applovin.sdk;

public interface AppLovinAd {
    default AppLovinAdSize getSize() {
        return AppLovinAdSize.INTERSTITIAL;
    }
}
