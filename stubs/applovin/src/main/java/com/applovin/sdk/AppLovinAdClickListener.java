// Stand-in for the AppLovin SDK's click listener (not the real SDK).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
