/*
 * Shared no-argument callback whose invocation does nothing and returns Unit.
 */
package com.priraren.swipewipe.compose.swipe

private object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
