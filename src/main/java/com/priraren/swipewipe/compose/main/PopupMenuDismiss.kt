/*
 * Supplies a popup menu dismiss callback that does nothing when called.
 */
package com.priraren.swipewipe.compose.main

object PopupMenuDismiss : () -> Unit {
    override fun invoke() {}
}
