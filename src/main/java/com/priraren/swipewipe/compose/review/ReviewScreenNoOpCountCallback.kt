package com.priraren.swipewipe.compose.review

/**
 * Two-Int callback that discards both arguments and does nothing.
 */
internal object ReviewScreenNoOpCountCallback : (Int, Int) -> Unit {
    override fun invoke(p1: Int, p2: Int) { }
}
