package com.appodeal.ads.adapters.ogury;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.appodeal.ads.adapters.ogury";
  public static final String BUILD_TYPE = "publish";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "3";
}
