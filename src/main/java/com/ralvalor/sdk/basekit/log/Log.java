package com.ralvalor.sdk.basekit.log;

import com.ralvalor.sdk.basekit.Precondition;

/**
 * Static logging facade delegating to the installed {@link Logger}.
 */
public final class Log {

  public static Logger currentLogger = new SilentLogger();

  /**
   * @return The current logger instance.
   */
  public static Logger getCurrentLogger() {
    return currentLogger;
  }

  /**
   * Installs the logger used by this class.
   *
   * @param logger new log callback
   */
  public static void install(Logger logger) {
    Precondition.checkNotNull(logger);
    currentLogger = logger;
  }

  public static void d(String tag, String message) {
    currentLogger.logDebug(tag, message);
  }

  public static void e(String tag, String message) {
    currentLogger.logError(tag, message);
  }

  public static void e(String tag, String message, Throwable tw) {
    currentLogger.logError(tag, message, tw);
  }

  public static void w(String tag, String message) {
    currentLogger.logWarning(tag, message);
  }
}
