// Stand-in for the AppLovin SDK (not the real SDK): it opens no connection. Its SDK key is the
// application's "applovin.sdk.key" meta-data, as with the real SDK; loads fail without one.
// getInstance(key, settings, context) gives the SDK of a key, one per key, with the app's context.
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {
    public static final String VERSION = "12.0.0-stand-in";

    private static final Map<String, AppLovinSdk> INSTANCES = new HashMap<>();

    private final AppLovinAdService adService;
    private final AppLovinUserSegment userSegment = new AppLovinUserSegment();
    private Context context;
    private boolean initialized;

    private AppLovinSdk(String sdkKey) {
        adService = new AppLovinAdService(sdkKey);
    }

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = INSTANCES.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk(sdkKey);
            sdk.context = context.getApplicationContext();
            INSTANCES.put(sdkKey, sdk);
        }
        return sdk;
    }

    public Context getApplicationContext() {
        return context;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    /** Succeeds at once, on the calling thread. */
    public void initializeSdk(SdkInitializationListener listener) {
        initialized = true;
        if (listener != null) listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }

    public boolean isInitialized() {
        return initialized;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return new AppLovinSdkConfiguration();
    }

    public AppLovinUserSegment getUserSegment() {
        return userSegment;
    }

    /** The stand-in reports to no server, so the name goes nowhere. */
    public void setMediationProvider(String mediationProvider) {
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
