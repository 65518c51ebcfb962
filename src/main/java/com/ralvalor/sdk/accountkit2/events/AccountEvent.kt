/*
 * Sealed root that each event family in this package extends, so listeners can match them in an
 * exhaustive when.
 */
package com.ralvalor.sdk.accountkit2.events

sealed class AccountEvent
