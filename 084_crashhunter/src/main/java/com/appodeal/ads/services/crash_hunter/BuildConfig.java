package com.appodeal.ads.services.crash_hunter;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.appodeal.ads.services.crash_hunter";
  public static final String BUILD_TYPE = "publish";
  public static final String SDK_VERSION = "1.1.0";
  public static final String VERSION = "2.11.0.4";
  public static final long VERSION_CODE = 4L;
  public static final String VERSION_NAME = "4";
}
