package com.appodeal.ads.adapters.ogury;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.appodeal.ads.adapters.ogury";
  public static final String BUILD_TYPE = "publish";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "7";
  public static final String RECOMMENDED_VERSION = "5.0.4";
}
