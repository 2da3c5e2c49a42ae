package com.appodeal.ads.adapters.startapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.appodeal.ads.adapters.startapp";
  public static final String BUILD_TYPE = "publish";
  public static final String RECOMMENDED_VERSION = "4.8.7";
  public static final long VERSION_CODE = 12L;
  public static final String VERSION_NAME = "12";
}
