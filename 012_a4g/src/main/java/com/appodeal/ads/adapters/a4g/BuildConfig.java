package com.appodeal.ads.adapters.a4g;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.appodeal.ads.adapters.a4g";
  public static final String BUILD_TYPE = "publish";
  public static final String SDK_VERSION = "20.6.0";
  public static final long VERSION_CODE = 17L;
  public static final String VERSION_NAME = "17";
}
