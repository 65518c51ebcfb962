package com.ralvalor.sdk.publishing.internal

import com.ralvalor.sdk.abtestkit.AbTestResolver

/**
 * Custom variation validator.
 */
@Suppress("LocalVariableName")
internal class AbTestVariationValidator(
  val owner: AbTestManager,
  val key: String,
) : AbTestResolver.VariationValidator {
  /**
   * If this key has no entry, every variation is rejected.
   */
  override fun validate(variation: String): Boolean {
    // true if there is an AB test with the provided name, and a variation matching the given
    // variation is found.
    return owner.entriesByKey
      .any { entry -> entry.key == key && entry.value.contains(variation) }
  }
}
