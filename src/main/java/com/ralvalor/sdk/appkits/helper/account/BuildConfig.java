package com.ralvalor.sdk.appkits.helper.account;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.ralvalor.sdk.appkits.helper.account";
  public static final String BUILD_TYPE = "releaseExternal";
  public static final String APPKITS_HELPER_ACCOUNT_VERSION = "8.02.04";
}
