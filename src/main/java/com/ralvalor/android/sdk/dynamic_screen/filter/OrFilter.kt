package com.ralvalor.android.sdk.dynamic_screen.filter

/**
 * Holds when at least one of its filters holds.
 */
class OrFilter(val filters: List<Filter>) : Filter() {

    override fun toString(): String = "OrFilter(filters=$filters)"
}
