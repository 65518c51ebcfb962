package com.ralvalor.sdk.appkits.helper.facebookevent;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}
}
