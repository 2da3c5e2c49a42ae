// Stand-in for the Google next-gen mobile ads SDK (not the real library): the events of a banner.
package com.google.android.libraries.ads.mobile.sdk.banner;

import com.google.android.libraries.ads.mobile.sdk.common.AdEventCallback;

public interface BannerAdEventCallback extends AdEventCallback {
    default void onAppEvent(String name, String data) {
    }
}
