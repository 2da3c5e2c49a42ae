// Stand-in for the StartApp SDK's banner view (former package; not the real SDK): a load answers
// (posted on the main looper) received, or failed when the app id given to init is empty or starts
// with "invalid"; a click on the view reports clicked.
package com.startapp.android.publish.ads.banner.bannerstandard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.startapp.android.publish.ads.banner.BannerListener;

public class BannerStandard extends FrameLayout {
    private final BannerListener listener;
    private String errorMessage;

    public BannerStandard(Context context, BannerListener listener) {
        super(context);
        this.listener = listener;
        setOnClickListener(v -> listener.onClick(this));
    }

    protected void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String appId = com.startapp.sdk.adsbase.StartAppSDK.getAppId();
            if (appId == null || appId.isEmpty() || appId.startsWith("invalid")) {
                errorMessage = "Invalid app id";
                listener.onFailedToReceiveAd(this);
            } else {
                listener.onReceiveAd(this);
            }
        });
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
