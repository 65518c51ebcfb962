package com.priraren.swipewipe.compose.review

/**
 * Delete callback that accepts title, count and size and does nothing.
 */
internal object ReviewScreenNoOpDeleteCallback : (String, Int, Long) -> Unit {
    override fun invoke(p1: String, p2: Int, p3: Long) { }
}
