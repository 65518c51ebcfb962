package com.ralvalor.sdk.eventkit;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.ralvalor.sdk.basekit.BaseConfig;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.basekit.device_type.MobileService;
import com.ralvalor.sdk.basekit.store_distribution.StoreDistribution;
import com.ralvalor.sdk.plumbing.network.NetworkPlumbing;

import okhttp3.OkHttpClient;

public class EventConfig {

  public final BaseConfig baseConfig;
  public final String appVersionName;
  public final long appVersionCode;
  public final String installationId;
  public final String sdkVersionName;
  public final StoreDistribution storeDistribution;
  public final OkHttpClient okHttpClient;
  public final boolean chineseEndpointsSupported;

  /**
   * Instantiates a new EventConfig. This constructor is deprecated, please use {@link
   * #EventConfig(BaseConfig baseConfig, OkHttpClient okHttpClient, boolean
   * chineseEndpointsSupported)} instead.
   *
   * @param appContext the app context
   * @param appId the app id
   * @param appToken the app token
   * @param gcpId the gcp id
   * @param installationId the installation id
   * @param debugBuild whether this is a debug build
   */
  @Deprecated
  public EventConfig(
      Context appContext,
      String appId,
      String appToken,
      String gcpId,
      String installationId,
      boolean debugBuild) {
    Precondition.checkNotNull(appContext);
    Precondition.checkNotNull(appId);
    Precondition.checkNotNull(appToken);
    Precondition.checkNotNull(gcpId);

    PackageInfo packageInfo = null;
    try {
      packageInfo =
          appContext
              .getPackageManager()
              .getPackageInfo(appContext.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException nameNotFoundException) {
      Log.e(
          "EventConfig",
          "Impossible to get the package info for package name: " + appContext.getPackageName(),
          nameNotFoundException);
    }

    this.baseConfig =
        BaseConfig.create(
            (Application) appContext,
            appId,
            appToken,
            gcpId,
            !debugBuild);

    appVersionName = packageInfo == null ? "invalid-version" : packageInfo.versionName;
    appVersionCode =
        packageInfo == null
            ? 0
            : Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? packageInfo.getLongVersionCode()
                : packageInfo.versionCode;
    this.installationId = installationId;
    this.sdkVersionName = "3.04.03";
    this.storeDistribution = StoreDistribution.GOOGLE;
    this.okHttpClient = NetworkPlumbing.INSTANCE.getSharedOkHttpClient();
    this.chineseEndpointsSupported = false;
  }


  /**
   * Instantiates a new EventConfig.
   *
   * @param baseConfig the base config
   * @param okHttpClient custom HTTP client for event send
   */
  public EventConfig(
      BaseConfig baseConfig,
      OkHttpClient okHttpClient,
      boolean chineseEndpointsSupported) {
    Precondition.checkNotNull(baseConfig);
    Precondition.checkNotNull(okHttpClient);
    this.baseConfig = baseConfig;
    this.appVersionName = baseConfig.getAppVersionName();
    this.appVersionCode = baseConfig.getAppVersionCode();
    this.installationId = baseConfig.getInstallationId();
    this.sdkVersionName = "3.04.03";
    this.storeDistribution = baseConfig.getStoreDistribution();
    this.okHttpClient = okHttpClient;
    this.chineseEndpointsSupported = chineseEndpointsSupported;
  }

  /**
   * Indicate if the endpoints related to CN countries should also be supported.
   *
   * @return a boolean indicating if CN countries should be supported or not.
   */
  public boolean areChineseEndpointsSupported() {
    return this.chineseEndpointsSupported;
  }

  /**
   * Gets the base config app.
   *
   * @return the app
   */
  public Application getApp() {
    return baseConfig.getApp();
  }

  /**
   * Gets the base context of the base config app.
   *
   * @return the app context
   */
  public Context getAppContext() {
    return baseConfig.getApp().getBaseContext();
  }

  /**
   * Gets the base config app id.
   *
   * @return the app id
   */
  public String getAppId() {
    return baseConfig.getAppId();
  }

  /**
   * Gets the base config app token.
   *
   * @return the app token
   */
  public String getAppToken() {
    return baseConfig.getAppToken();
  }

  /**
   * Gets app version code.
   *
   * @return the app version code
   */
  public long getAppVersionCode() {
    return appVersionCode;
  }

  /**
   * Gets app version name.
   *
   * @return the app version name
   */
  public String getAppVersionName() {
    return appVersionName;
  }


  /**
   * Gets the base config country.
   *
   * @return the country
   */
  public BaseConfig.Country getCountry() {
    return baseConfig.getCurrentCountry();
  }

  /**
   * Gets the gcp id.
   *
   * @return the gcp id
   */
  public String getGcpId() {
    return baseConfig.getGcpId();
  }

  /**
   * Gets the installation id.
   *
   * @return the installation id
   */
  public String getInstallationId() {
    return installationId;
  }

  /**
   * Gets the base config mobile service.
   *
   * @return the mobile service
   */
  public MobileService getMobileService() {
    return baseConfig.getMobileService();
  }

  /**
   * Gets the OkHttpClient used by EventKit
   *
   * @return An instance of OkHttpClient
   */
  public OkHttpClient getOkHttpClient() {
    return okHttpClient;
  }

  /**
   * Gets sdk version name in the form of x.y.z.
   *
   * @return the sdk version name
   */
  public String getSdkVersionName() {
    return sdkVersionName;
  }

  /**
   * Gets the base config production build.
   *
   * @return the production build
   */
  public boolean isProductionBuild() {
    return !baseConfig.isDebug();
  }

  public static class Builder {

    public boolean chineseEndpointsSupported = false;
    public OkHttpClient okHttpClient;

    public EventConfig build(BaseConfig baseConfig) {
      OkHttpClient okHttpClient = this.okHttpClient;
      if (okHttpClient == null) {
        okHttpClient = NetworkPlumbing.INSTANCE.getSharedOkHttpClient();
      }
      return new EventConfig(
          baseConfig,
          okHttpClient,
          chineseEndpointsSupported);
    }

    public Builder withHttpClient(OkHttpClient okHttpClient) {
      this.okHttpClient = okHttpClient;
      return this;
    }

    public Builder supportChineseEndpoints(boolean chineseEndpointsSupported) {
      this.chineseEndpointsSupported = chineseEndpointsSupported;
      return this;
    }
  }
}
