package com.ralvalor.android.sdk.dynamic_screen.filter

/**
 * Holds when every one of its filters holds.
 */
class AndFilter(val filters: List<Filter>) : Filter() {

    override fun toString(): String = "AndFilter(filters=$filters)"
}
