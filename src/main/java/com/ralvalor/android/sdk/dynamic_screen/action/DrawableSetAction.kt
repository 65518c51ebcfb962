package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.IdRes
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Sets vector drawables, loaded from URLs, as the src, background and foreground of the targeted
 * view. A null source leaves that part of the view unchanged.
 */
class DrawableSetAction(
    @IdRes targetResId: Int,
    val src: Src?,
    val background: Src?,
    val foreground: Src?,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(
    targetResId = targetResId,
    nextActionCandidates = nextActionCandidates,
    filter = filter
) {

    abstract class Src

    class UrlSrc(val url: String) : Src() {
        override fun toString(): String = "UrlSrc(url='$url')"
    }
}
