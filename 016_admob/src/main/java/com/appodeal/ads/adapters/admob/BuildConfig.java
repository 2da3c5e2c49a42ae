package com.appodeal.ads.adapters.admob;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.appodeal.ads.adapters.admob";
  public static final String BUILD_TYPE = "publish";
  public static final String RECOMMENDED_VERSION = "20.1.0";
  public static final long VERSION_CODE = 11L;
  public static final String VERSION_NAME = "11";
}
