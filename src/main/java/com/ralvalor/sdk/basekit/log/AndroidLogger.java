package com.ralvalor.sdk.basekit.log;

/** An implementation of the {@link Logger} if you are using Android API. */
public class AndroidLogger implements Logger {

  public final boolean debugEnabled;

  /**
   * Instantiates a new AndroidLogger.
   *
   * @param debugEnabled If true, enables debug logs
   */
  public AndroidLogger(boolean debugEnabled) {
    this.debugEnabled = debugEnabled;
  }

  @Override
  public void logDebug(String category, String message) {
    if (!debugEnabled) {
      return;
    }
    android.util.Log.d(category, message);
  }

  @Override
  public void logError(String category, String message) {
    android.util.Log.e(category, message);
  }

  @Override
  public void logError(String category, String message, Throwable t) {
    android.util.Log.e(category, message, t);
  }

  @Override
  public void logWarning(String category, String message) {
    android.util.Log.w(category, message);
  }
}
