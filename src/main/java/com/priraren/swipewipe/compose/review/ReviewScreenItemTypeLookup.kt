/*
 * Index-to-content-type adapter that applies contentType to the item at that position.
 */
package com.priraren.swipewipe.compose.review

internal class ReviewScreenItemTypeLookup(
            private val contentType: (Any?) -> Any?,
            private val items: List<Any?>
        ) : (Int) -> Any? {
            override fun invoke(index: Int): Any? {
                return contentType(items[index])
            }
        }
