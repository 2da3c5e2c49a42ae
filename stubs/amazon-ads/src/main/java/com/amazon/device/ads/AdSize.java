// Stand-in for the Amazon mobile ads SDK (not the real library): the sizes of an ad view.
package com.amazon.device.ads;

public final class AdSize {
    public static final AdSize SIZE_320x50 = new AdSize();
    public static final AdSize SIZE_300x250 = new AdSize();
    public static final AdSize SIZE_728x90 = new AdSize();

    private AdSize() {
    }

    public AdSize disableScaling() {
        return this;
    }
}
