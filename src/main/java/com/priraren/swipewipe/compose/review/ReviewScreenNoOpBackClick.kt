package com.priraren.swipewipe.compose.review

/**
 * Back handler that ignores every call and keeps no state.
 */
internal object ReviewScreenNoOpBackClick : () -> Unit {
    override fun invoke() { }
}
