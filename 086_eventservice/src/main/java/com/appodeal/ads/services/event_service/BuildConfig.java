package com.appodeal.ads.services.event_service;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.appodeal.ads.services.event_service";
  public static final String BUILD_TYPE = "publish";
  public static final String SDK_VERSION = "1.0.1";
  public static final String VERSION = "2.11.1.1";
  public static final long VERSION_CODE = 1L;
  public static final String VERSION_NAME = "1";
}
