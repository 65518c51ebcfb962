package com.ralvalor.sdk.eventkit;

/**
 * Used to describe the revenue produced by an ad impression.
 */
public interface AdRevenueLogger {
  /**
   * The type of the ad.
   */
  enum AdType {
    BANNER,
    INTERSTITIAL,
    NATIVE,
    REWARDED,
    APP_OPEN,
  }

  enum MediationNetwork {
    IRONSOURCE,
    APPLOVINMAX,
    GOOGLEADMOB,
    FYBER,
    APPODEAL,
    ADMOST,
    TOPON,
    TRADPLUS,
    YANDEX,
    CHARTBOOST,
    UNITY,
    CUSTOMMEDIATION,
  }

  /**
   * Log ad revenue.
   */
  void logAdRevenue(String monetizationNetwork,
      String currencyCode,
      AdType adType,
      MediationNetwork mediationNetwork,
      double revenue,
      String adUnit,
      String placement,
      String country);
}
