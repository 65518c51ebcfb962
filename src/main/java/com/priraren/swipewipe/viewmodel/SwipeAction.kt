/*
 * Lists the three actions a swipe can stand for.
 */
package com.priraren.swipewipe.viewmodel

enum class SwipeAction {
    UNDO,
    DELETE,
    KEEP
}
