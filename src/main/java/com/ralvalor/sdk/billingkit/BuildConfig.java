package com.ralvalor.sdk.billingkit;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ralvalor.sdk.billingkit";
  public static final String BUILD_TYPE = "releaseExternal";
  public static final String BILLING_KIT_VERSION_NAME = "5.03.00";
}
