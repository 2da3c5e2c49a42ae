package com.appodeal.ads.adapters.mytarget;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.appodeal.ads.adapters.mytarget";
  public static final String BUILD_TYPE = "publish";
  public static final String SDK_VERSION = "5.14.4";
  public static final long VERSION_CODE = 18L;
  public static final String VERSION_NAME = "18";
}
