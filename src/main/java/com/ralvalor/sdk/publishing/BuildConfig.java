package com.ralvalor.sdk.publishing;

/**
 * Automatically generated file. Do not modify!
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "releaseExternal";
    public static final String LIBRARY_PACKAGE_NAME = "com.ralvalor.sdk.publishing";

    public static final String MWM_PUBLISHING_LIBRARY_VERSION_NAME = "1.04.00";
}
