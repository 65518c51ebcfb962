/*
 * Constants for the build type, the debug flag, the package name and the version string.
 */
package rendaria;

public final class DynamicScreenBuildConfig {
  public static final String BUILD_TYPE = "releaseExternal";

  public static final boolean DEBUG = false;

  public static final String PACKAGE_NAME = "com.ralvalor.android.sdk.dynamic_screen";

  public static final String VERSION_NAME = "5.02.03";
}
