/*
 * Supplies a fixed page count of two for a pager.
 */
package com.priraren.swipewipe.compose.main

object PagerPageCount : () -> Int {
    override fun invoke() = 2
}
