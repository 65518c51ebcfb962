/*
 * Enumerates pages with title strings; HOME, titled "HOME", is the only one.
 */
package com.priraren.swipewipe.compose

enum class SwipewipePage(val pageTitle: String) {
    HOME("HOME")

}
