// Stand-in for the myTarget SDK (not the real library): a native ad's assets.
package com.my.target.nativeads.banners;

public final class NativePromoBanner {
    public String getTitle() {
        return "myTarget stand-in ad";
    }

    public String getDescription() {
        return "A native ad of the stand-in SDK";
    }

    public String getCtaText() {
        return "Open";
    }

    public float getRating() {
        return 5f;
    }
}
