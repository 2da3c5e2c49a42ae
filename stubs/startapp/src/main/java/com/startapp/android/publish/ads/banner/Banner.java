// Stand-in for the StartApp SDK's banner (former package; not the real SDK).
package com.startapp.android.publish.ads.banner;

import android.content.Context;

import com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard;
import com.startapp.android.publish.common.model.AdPreferences;

public class Banner extends BannerStandard {
    public Banner(Context context, AdPreferences preferences, BannerListener listener) {
        super(context, listener);
    }

    public void loadAd(int width, int height) {
        load();
    }
}
