package com.appodeal.ads;

/** For the example's runner: asks the ad server for the debug list, as the SDK's debug mode does. */
public class DebugList {
    public static void request() {
        Appodeal.getManager().debugType = "debug";
        Appodeal.getManager().request();
    }
}
