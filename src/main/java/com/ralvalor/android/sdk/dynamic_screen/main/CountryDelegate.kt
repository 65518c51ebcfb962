/*
 * Exposes a two-value country; the static dummy delegate always reports OTHER, never CHINA.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

interface CountryDelegate {

  enum class Country {
    CHINA,
    OTHER
  }

  val country: Country

  companion object {
    @JvmStatic
    val dummy = object : CountryDelegate {
      override val country: Country
        get() = Country.OTHER
    }
  }
}
