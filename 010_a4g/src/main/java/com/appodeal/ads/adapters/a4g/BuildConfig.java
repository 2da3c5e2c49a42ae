package com.appodeal.ads.adapters.a4g;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
    public final static String APPLICATION_ID = "com.appodeal.ads.adapters.a4g";
    public final static String BUILD_TYPE = "publish";
    public final static String FLAVOR = "";
    public final static int VERSION_CODE = 7;
    public final static String VERSION_NAME = "7";
}
