// Stand-in for the Yandex Mobile Ads SDK (not the real SDK): the texts of a native ad.
package com.yandex.mobile.ads.nativeads;

public class NativeAdAssets {
    public String getTitle() {
        return "Stand-in native ad";
    }

    public String getBody() {
        return "A native ad of the Yandex stand-in";
    }

    public String getCallToAction() {
        return "Install";
    }

    public Float getRating() {
        return 4.5f;
    }
}
