package com.ralvalor.sdk.appkits.helper.event;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}
}
