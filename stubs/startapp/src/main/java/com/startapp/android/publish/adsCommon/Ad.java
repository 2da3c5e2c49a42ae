// Stand-in for the StartApp SDK's ad (former package; not the real SDK).
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
    protected String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Whether the app id given to StartAppSDK.init can serve ads. */
    protected static boolean hasValidAppId() {
        String appId = com.startapp.sdk.adsbase.StartAppSDK.getAppId();
        return appId != null && !appId.isEmpty() && !appId.startsWith("invalid");
    }
}
