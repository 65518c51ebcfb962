package com.ralvalor.sdk.eventkit;

public final class BuildConfig {
  public static final boolean DEBUG_MODE = false;

  public static final String PACKAGE_NAME = "com.ralvalor.sdk.eventkit";
  public static final String BUILD_FLAVOR = "releaseExternal";
  public static final String VERSION_NAME = "3.04.03";
}
