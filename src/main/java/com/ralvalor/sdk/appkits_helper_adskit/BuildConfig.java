package com.ralvalor.sdk.appkits_helper_adskit;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ralvalor.sdk.appkits_helper_adskit";
  public static final String BUILD_TYPE = "releaseExternal";
  // Field from the external variant (for modules use only).
  public static final String APPKITS_HELPER_ADS_VERSION = "8.02.04";
}
