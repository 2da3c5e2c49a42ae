// Stand-in for the StartApp SDK's full-screen ad (not the real SDK): only the splash setting.
package com.startapp.sdk.adsbase;

public class StartAppAd {
    private static boolean splashDisabled;

    public static void disableSplash() {
        splashDisabled = true;
    }
}
