package com.priraren.swipewipe.compose.review

/**
 * Back-click callback that does nothing when it is invoked.
 */
private object ReviewScreenNoOpBackClick : () -> Unit {
    override fun invoke() { }
}
