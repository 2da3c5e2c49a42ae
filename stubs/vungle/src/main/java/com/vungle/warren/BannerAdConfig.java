// Stand-in for the Vungle SDK (not the real SDK): the settings of a banner.
package com.vungle.warren;

public class BannerAdConfig {
    private boolean muted;
    private AdConfig.AdSize adSize = AdConfig.AdSize.BANNER;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setAdSize(AdConfig.AdSize adSize) {
        this.adSize = adSize;
    }

    public AdConfig.AdSize getAdSize() {
        return adSize;
    }
}
