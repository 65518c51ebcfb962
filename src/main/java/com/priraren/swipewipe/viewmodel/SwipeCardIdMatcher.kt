/*
 * Builds a predicate that matches cards whose id equals the given card's id.
 */
package com.priraren.swipewipe.viewmodel

internal fun cardIdMatcher(card: SwipeCardModelV1): (SwipeCardModelV1) -> Boolean =
    { mutableCard -> mutableCard.id == card.id }
