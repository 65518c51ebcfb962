package com.ralvalor.sdk.appkits_helper_abtest;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}
}
