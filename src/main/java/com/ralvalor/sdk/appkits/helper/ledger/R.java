package com.ralvalor.sdk.appkits.helper.ledger;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}
}
