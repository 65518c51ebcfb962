/*
 * No-argument callback for previews and tests; invoking it does nothing.
 */
package com.priraren.swipewipe.compose.swipe

private object TestPreviewEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
