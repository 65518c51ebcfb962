package com.ralvalor.sdk.appkits.helper.installreferrer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}
}
