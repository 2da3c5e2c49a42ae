// Stand-in for the AppLovin SDK's ad service (not the real SDK): a load answers an ad, or an error
// when the SDK has no key.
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
}
