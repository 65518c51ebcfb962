package com.ralvalor.sdk.publishing.internal

import android.app.Application
import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.basekit.device_type.MobileService
import com.ralvalor.sdk.basekit.store_distribution.StoreDistribution

/** Manages base SDK configuration generation. */
class BaseConfigManager(
    private val application: Application,
    private val bundleManager: BundleManager,
) {

  fun getApplication(): Application = application

  /**
   * Generates BaseConfig from bundle configuration.
   * Contains app-level information (GCP ID, App ID, App Token) and SDK settings.
   *
   * @return BaseConfig with all required SDK initialization parameters
   */
  fun createBaseConfig(): BaseConfig {
    val bundleConfig = bundleManager.bundleConfig.value
    return BaseConfig.create(
      application,
      bundleConfig.gcpId,
      bundleConfig.appId,
      bundleConfig.appToken,
      MobileService.GMS,
      StoreDistribution.GOOGLE,
      false
    )
  }
}
