/*
 * Turns an item-based key function into an index-based one by reading the list.
 */
package com.priraren.swipewipe.compose.review

internal class ReviewScreenItemKeyLookup(
            private val key: (Any?) -> Any?,
            private val items: List<Any?>
        ) : (Int) -> Any? {
            override fun invoke(index: Int): Any? {
                // An index outside items throws from List.get.
                return key(items[index])
            }
        }
