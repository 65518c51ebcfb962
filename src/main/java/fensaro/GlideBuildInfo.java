package fensaro;

/**
 * Build constants of the dynamic screen Glide library.
 */
public final class GlideBuildInfo {

  // Field from build type: release
  public static final boolean DEBUG = false;

  // Library
  public static final String LIBRARY_PACKAGE =	  "com.ralvalor.android.sdk.dynamic_screen_glide";
  /**
   * These are compile-time constants, so other classes copy the values when compiled and must be
   * rebuilt after any change.
   */
  public static final String BUILD_VARIANT =      "releaseExternal";
  public static final String VERSION_NAME =       "5.02.03";

  // Glide
  public static final String GLIDE_PACKAGE =    "com.github.bumptech.glide";
  public static final String GLIDE_VERSION =    "4.13.2";
}
