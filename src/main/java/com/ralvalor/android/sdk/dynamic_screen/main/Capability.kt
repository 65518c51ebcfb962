package com.ralvalor.android.sdk.dynamic_screen.main

import android.content.Context
import rendaria.SdkFormatNames

/**
 * A capability of the runtime, identified by a common identifier.
 */
sealed class Capability {

  companion object {

    /**
     * Computed once, when the companion object is first initialized.
     */
    val SDK_CAPABILITIES: Set<Capability> = computeSdkCapabilities()

    private fun computeSdkCapabilities(): Set<Capability> {
      // Create capabilities from SdkFormatNames
      val sdkCapabilities = SdkFormatNames.getFormatNames()
          .map { formatName ->
            AndroidInternalSdkFormatCapability(
                format = formatName
            )
          }.toSet()

      val sdkFeatureCapabilities = setOf(
        SdkFeatureCapability(
            featureName = "inject_text_action"
        ),
        SdkFeatureCapability(
          featureName = "introductory_offer_placeholder"
        )
      )

      // Set union of one capability per SDK format name plus the two fixed feature capabilities.
      // With no format names, only the two features remain.
      return sdkCapabilities + sdkFeatureCapabilities
    }
  }

  /**
   * Returns the common identifier this capability is represented by.
   */
  abstract fun toCommonIdentifier(context: Context): String

}
