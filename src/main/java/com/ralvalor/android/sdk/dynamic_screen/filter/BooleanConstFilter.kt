package com.ralvalor.android.sdk.dynamic_screen.filter

/**
 * A filter whose result does not depend on the user.
 */
class BooleanConstFilter(val value: Boolean) : Filter() {

    override fun toString(): String = "BooleanConstFilter(value=$value)"
}
