package com.ralvalor.sdk.basekit.device_type;

/**
 * This enum corresponds to the available mobile service frameworks.
 *
 * <p> There is already various such framework:
 *
 * <p> - GMS mobile services (related only to Google devices). </p>
 *
 * <p> - HMS mobile services (related only to Huawei devices). </p>
 */
public enum MobileService {
  GMS,
  HMS,
}
