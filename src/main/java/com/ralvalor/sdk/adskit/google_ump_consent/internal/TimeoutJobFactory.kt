/*
 * Holds the Handler that GoogleUmpConsentManager gives each DelayedTask timeout.
 */
package com.ralvalor.sdk.adskit.google_ump_consent.internal

import android.os.Handler

internal class TimeoutJobFactory(val mainHandler: Handler)
