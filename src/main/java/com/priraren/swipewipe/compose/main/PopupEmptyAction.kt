/*
 * Provides one shared callback that does nothing when invoked.
 */
package com.priraren.swipewipe.compose.main

internal object PopupEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
