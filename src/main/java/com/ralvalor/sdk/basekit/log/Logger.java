package com.ralvalor.sdk.basekit.log;

/** Receives the log lines of the SDK; installed through {@link Log#install(Logger)}. */
public interface Logger {

  void logDebug(String category, String message);

  void logError(String category, String message);

  void logError(String category, String message, Throwable t);

  void logWarning(String category, String message);
}
