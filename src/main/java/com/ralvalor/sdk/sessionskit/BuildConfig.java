package com.ralvalor.sdk.sessionskit;

/**
 * Automatically generated file. Do not modify!
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "releaseExternal";
    public static final String LIBRARY_PACKAGE_NAME = "com.ralvalor.sdk.sessionskit";

    public static final String SESSIONS_KIT_VERSION = "android-3.01.02";
}
