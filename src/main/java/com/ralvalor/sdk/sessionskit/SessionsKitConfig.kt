/*
 * Immutable sessions kit settings: the base configuration plus millisecond timings with defaults.
 */
package com.ralvalor.sdk.sessionskit

import com.ralvalor.sdk.basekit.BaseConfig

data class SessionsKitConfig internal constructor(
    val baseConfig: BaseConfig,
    val frequencyInMillis: Long = DEFAULT_FREQUENCY_IN_MILLIS,
    val deathDelayInMillis: Long = DEFAULT_DEATH_DELAY_IN_MILLIS,
) {

    internal companion object {
        /**
         * The defaults are 10 seconds for the frequency and 2 seconds for the death delay.
         */
        const val DEFAULT_FREQUENCY_IN_MILLIS: Long = 10000
        const val DEFAULT_DEATH_DELAY_IN_MILLIS: Long = 2000
    }
}
