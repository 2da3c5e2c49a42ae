// Stand-in for the AppLovin SDK's ad service (not the real SDK): a load answers an ad, or an error
// when the SDK has no key. A load for a zone answers by the zone alone (see AppLovinErrorCodes).
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    static final int NO_SDK_KEY = -1;

    private final String sdkKey;

    AppLovinAdService(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sdkKey == null || sdkKey.isEmpty()) {
                listener.failedToReceiveAd(NO_SDK_KEY);
            } else {
                listener.adReceived(new AppLovinAd() { });
            }
        });
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            int error = AppLovinErrorCodes.zoneError(zoneId);
            if (error != 0) {
                listener.failedToReceiveAd(error);
            } else {
                listener.adReceived(new AppLovinAd() { });
            }
        });
    }
}
