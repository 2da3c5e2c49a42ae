// Stand-in for the Google next-gen mobile ads SDK (not the real library): a banner size in dp. The
// stand-in's adaptive sizes: anchored 50 high (90 from 728 wide), inline 250 high or the given maximum.
package com.google.android.libraries.ads.mobile.sdk.banner;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, width >= 728 ? 90 : 50);
    }

    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 250);
    }

    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new AdSize(width, maxHeight);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
