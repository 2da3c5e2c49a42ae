// Stand-in for the AppLovin SDK's ad sizes (not the real SDK).
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();
}
