// Stand-in for the AppLovin SDK's banner/MREC view (not the real SDK): loadNextAd follows the zone rule
// of sdk/AppLovinErrorCodes and answers an ad of the view's size; a click on the view (performClick())
// is the loaded ad's click.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends FrameLayout {
    private final AppLovinAdSize size;
    private final String zoneId;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAd ad;

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        this.size = size;
        this.zoneId = zoneId;
        setOnClickListener(view -> {
            if (ad != null && clickListener != null) clickListener.adClicked(ad);
        });
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    /** The stand-in keeps the view until destroy() either way. */
    public void setAutoDestroy(boolean autoDestroy) {
    }

    public void loadNextAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            int error = AppLovinErrorCodes.zoneError(zoneId);
            if (error == 0) ad = new AppLovinAd() {
                @Override
                public AppLovinAdSize getSize() {
                    return size;
                }
            };
            if (loadListener == null) return;
            if (error != 0) loadListener.failedToReceiveAd(error);
            else loadListener.adReceived(ad);
        });
    }

    public void destroy() {
        ad = null;
        loadListener = null;
        clickListener = null;
    }
}
