/*
 * Adapts an item-based span function to the index-based form grid layouts use by fetching the item
 * at that index first.
 */
package com.priraren.swipewipe.compose.review

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class ReviewScreenItemSpanLookup(
            private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
            private val items: List<Any?>
        ) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
            override fun invoke(
                scope: LazyGridItemSpanScope,
                index: Int
            ): GridItemSpan {
                // The scope is passed through unchanged, so span sizing can still use its cell
                // counts.
                return span(scope, items[index])
            }
        }
