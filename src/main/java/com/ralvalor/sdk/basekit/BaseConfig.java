/*
 * Gathers the configuration the kits read: the application, the three backend identifiers, the
 * mobile service and store, the debug flag, and values derived in the constructor, namely the
 * installation id and the app's version name and code. Instances come only from the two create
 * factories; the short one fixes GMS and Google distribution and turns its production flag into
 * the opposite debug flag. The fields are final, so derived values are read once per instance;
 * only the current country is read live, from the default locale.
 */
package com.ralvalor.sdk.basekit;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ralvalor.sdk.basekit.device_type.MobileService;
import com.ralvalor.sdk.basekit.installation.InstallationIdProvider;
import com.ralvalor.sdk.basekit.log.Log;
import com.ralvalor.sdk.basekit.store_distribution.StoreDistribution;

import java.util.Locale;

/**
 * The configuration shared by every kit: the application, its ids and token on the backend, its
 * version, the installation id, the mobile services and store it runs with, and the debug flag.
 */
public final class BaseConfig {

  /** The country the device reports, as far as the kits tell countries apart. */
  public enum Country {
    CHINA,
    OTHER
  }

  private final Application app;
  private final String gcpId;
  private final String appId;
  private final String appToken;
  private final MobileService mobileService;
  private final StoreDistribution storeDistribution;
  private final boolean debug;
  private final String installationId;
  private final String appVersionName;
  private final long appVersionCode;

  private BaseConfig(
      Application app,
      String gcpId,
      String appId,
      String appToken,
      MobileService mobileService,
      StoreDistribution storeDistribution,
      boolean debug) {
    // Each object argument goes through Precondition.checkNotNull before any field is set; the
    // debug flag, being primitive, needs no check.
    Precondition.checkNotNull(app);
    Precondition.checkNotNull(gcpId);
    Precondition.checkNotNull(appId);
    Precondition.checkNotNull(appToken);
    Precondition.checkNotNull(mobileService);
    Precondition.checkNotNull(storeDistribution);
    this.app = app;
    this.gcpId = gcpId;
    this.appId = appId;
    this.appToken = appToken;
    this.mobileService = mobileService;
    this.storeDistribution = storeDistribution;
    this.debug = debug;
    // The installation id is read through InstallationIdProvider at construction, so each
    // BaseConfig keeps the id as it stood then.
    this.installationId = new InstallationIdProvider(app).getInstallationId();
    // Stays null when the package manager cannot find the app's own package; the error is logged
    // and the fallbacks below take over.
    PackageInfo packageInfo = null;
    try {
      packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("BaseConfig", "Impossible to get the package info for " + app.getPackageName(), e);
    }
    // Without package info the name falls back to invalid-version and the code to 0.
    this.appVersionName = packageInfo == null ? "invalid-version" : packageInfo.versionName;
    // From Android P (API 28) the long version code is read, which also carries the major version
    // bits; earlier releases only offer the int versionCode.
    this.appVersionCode =
        packageInfo == null
            ? 0
            : Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? packageInfo.getLongVersionCode()
                : packageInfo.versionCode;
  }

  public static BaseConfig create(
      Application app,
      String gcpId,
      String appId,
      String appToken,
      MobileService mobileService,
      StoreDistribution storeDistribution,
      boolean debug) {
    return new BaseConfig(app, gcpId, appId, appToken, mobileService, storeDistribution, debug);
  }

  /** For GMS devices distributed on Google Play. */
  public static BaseConfig create(
      Application app, String appId, String appToken, String gcpId, boolean productionBuild) {
    // The parameter order here is appId, appToken, gcpId, unlike the full create; debug is true
    // exactly when productionBuild is false.
    return new BaseConfig(
        app, gcpId, appId, appToken, MobileService.GMS, StoreDistribution.GOOGLE, !productionBuild);
  }

  public Application getApp() {
    return app;
  }

  public String getGcpId() {
    return gcpId;
  }

  public String getAppId() {
    return appId;
  }

  public String getAppToken() {
    return appToken;
  }

  public MobileService getMobileService() {
    return mobileService;
  }

  public StoreDistribution getStoreDistribution() {
    return storeDistribution;
  }

  public boolean isDebug() {
    return debug;
  }

  public String getInstallationId() {
    return installationId;
  }

  public String getAppVersionName() {
    return appVersionName;
  }

  public long getAppVersionCode() {
    return appVersionCode;
  }

  public Country getCurrentCountry() {
    // Compares the default locale's country code, read on each call, with CN; any other code gives
    // OTHER, so zh_TW counts as OTHER.
    return "CN".equals(Locale.getDefault().getCountry()) ? Country.CHINA : Country.OTHER;
  }
}
