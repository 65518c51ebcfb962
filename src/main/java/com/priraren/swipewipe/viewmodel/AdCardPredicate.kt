/*
 * Predicate that picks out swipe cards whose ad flag is true.
 */
package com.priraren.swipewipe.viewmodel

internal val isAdCard: (SwipeCardModelV1) -> Boolean = { it.ad }
