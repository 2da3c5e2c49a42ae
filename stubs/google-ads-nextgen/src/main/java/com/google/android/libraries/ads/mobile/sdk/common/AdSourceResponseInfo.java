// Stand-in for the Google next-gen mobile ads SDK (not the real library): the ad source that filled.
package com.google.android.libraries.ads.mobile.sdk.common;

public final class AdSourceResponseInfo {
    private final String name;

    public AdSourceResponseInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
