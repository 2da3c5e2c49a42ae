// Stand-in for the AppLovin SDK (not the real SDK): it opens no connection. Its SDK key is the
// application's "applovin.sdk.key" meta-data, as with the real SDK; loads fail without one.
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppLovinSdk {
    private final AppLovinAdService adService;

    private AppLovinSdk(String sdkKey) {
        adService = new AppLovinAdService(sdkKey);
    }

    public static void initializeSdk(Context context) {
    }

    /** Reads the key on each call, so a changed manifest is seen. */
    public static AppLovinSdk getInstance(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return new AppLovinSdk(metaData == null ? null : metaData.getString("applovin.sdk.key"));
        } catch (PackageManager.NameNotFoundException e) {
            return new AppLovinSdk(null);
        }
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
