/*
 * Key function that returns null for any item, including null.
 */
package com.priraren.swipewipe.compose.review

internal object ReviewScreenItemNullKey : (Any?) -> Nothing? {
        override fun invoke(it: Any?): Nothing? {
            return null
        }
    }
