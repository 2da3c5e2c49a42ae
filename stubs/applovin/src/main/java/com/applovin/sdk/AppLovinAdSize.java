// Stand-in for the AppLovin SDK's ad sizes (not the real SDK).
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();
    public static final AppLovinAdSize BANNER = new AppLovinAdSize(320, 50);
    public static final AppLovinAdSize LEADER = new AppLovinAdSize(728, 90);
    public static final AppLovinAdSize MREC = new AppLovinAdSize(300, 250);

    private final int width;
    private final int height;

    public AppLovinAdSize() {
        this(0, 0);
    }

    private AppLovinAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** In dp; 0 for full-screen ads. */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
