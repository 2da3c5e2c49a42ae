// Stand-in for the Flurry SDK's ad targeting (not the real SDK).
package com.flurry.android.ads;

public class FlurryAdTargeting {
    public void setEnableTestAds(boolean enableTestAds) {
    }
}
