/*
 * Builds a table from NativeAdType ordinals to fixed branch numbers (CONTENT 1, MEDIA 2,
 * APP_INSTALL 3), so switches over the ad type keep working when the loaded enum differs.
 */
package com.appodeal.ads.adapters.yandex.native_ad;

import com.yandex.mobile.ads.nativeads.NativeAdType;

public abstract class NativeAdTypeMapping {

    // Maps NativeAdType ordinals to branch indices for switches over the ad type.
    public static final int[] SWITCH_CASE_BY_ORDINAL;

    static {
        // The array is sized from the runtime enum, so every ordinal is in range; a type not
        // listed keeps 0 and matches no branch.
        int[] mapping = new int[NativeAdType.values().length];
        // If a constant is missing from the loaded library, NoSuchFieldError leaves its slot at 0
        // and class loading still succeeds.
        try {
            mapping[NativeAdType.CONTENT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[NativeAdType.MEDIA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[NativeAdType.APP_INSTALL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        SWITCH_CASE_BY_ORDINAL = mapping;
    }
}
