package com.appodeal.ads.adapters.vungle;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.appodeal.ads.adapters.vungle";
  public static final String BUILD_TYPE = "publish";
  public static final String SDK_VERSION = "6.10.5";
  public static final long VERSION_CODE = 14L;
  public static final String VERSION_NAME = "14";
}
