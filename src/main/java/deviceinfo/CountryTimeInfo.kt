/*
 * Holds the locale country, the full locale string and the time zone ID.
 */
package deviceinfo

internal data class CountryTimeInfo(
    val country: String,
    val language: String,
    val timeZone: String,
)
