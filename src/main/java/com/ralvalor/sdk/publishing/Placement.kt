/*
 * Immutable value pairing a placement key with an onboarding flag; as a data class, equality
 * compares both fields.
 */
package com.ralvalor.sdk.publishing

public data class Placement(
    public val key: String,
    public val onboarding: Boolean
)
