package com.ralvalor.sdk.basekit.store_distribution;

/**
 * This enum corresponds to the different store distribution currently supported.
 */
public enum StoreDistribution {

  /**
   * Identifies the Google Play distribution channel.
   */
  GOOGLE,

  /**
   * Identifies the Huawei distribution channel.
   */
  HUAWEI
}
