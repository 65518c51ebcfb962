package com.ralvalor.sdk.appkits.helper.event;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ralvalor.sdk.appkits.helper.event";
  public static final String BUILD_TYPE = "releaseExternal";
  // Field from the external variant (for modules use only).
  public static final String APPKITS_HELPER_EVENT_VERSION = "8.02.04";
}
