package com.ralvalor.sdk.basekit.log;

/** A {@link Logger} that drops every log line: the default one until another is installed. */
public class SilentLogger implements Logger {

  @Override
  public void logDebug(String category, String message) {}

  @Override
  public void logError(String category, String message) {}

  @Override
  public void logError(String category, String message, Throwable t) {}

  @Override
  public void logWarning(String category, String message) {}
}
