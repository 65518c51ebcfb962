/*
 * Builds a predicate that matches a card when its id equals the given card's id.
 */
package com.priraren.swipewipe.viewmodel

internal fun swipedCardIdMatcher(card: SwipeCardModelV1): (SwipeCardModelV1) -> Boolean =
    { mutableCard -> mutableCard.id == card.id }
