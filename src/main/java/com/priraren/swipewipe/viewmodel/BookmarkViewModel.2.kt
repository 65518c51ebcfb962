package com.priraren.swipewipe.viewmodel

import kotlin.collections.toMap

/**
 * A repeated element maps to its last index, since toMap keeps the later pair: [a, b, a] gives
 * a=2, b=1.
 */
inline fun <T> Iterable<T>.indexMap(): Map<T, Int> =
    this.mapIndexed { index, value -> value to index }
        .toMap()
