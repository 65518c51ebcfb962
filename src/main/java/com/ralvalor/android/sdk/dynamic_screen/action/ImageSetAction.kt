package com.ralvalor.android.sdk.dynamic_screen.action

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Sets images on the targeted view: a() its background, b() its foreground, c() its content when
 * it is an ImageView, d() its placeholder when it is a video reader. Each source is a URL, a color
 * or a drawable; null leaves that part unchanged.
 */
class ImageSetAction(
    @IdRes targetResId: Int,
    private val background: Src?,
    private val foreground: Src?,
    private val src: Src?,
    private val videoPlaceholderSrc: Src?,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(
    targetResId = targetResId,
    nextActionCandidates = nextActionCandidates,
    filter = filter
) {

    fun a(): Src? = background

    fun b(): Src? = foreground

    fun c(): Src? = src

    fun d(): Src? = videoPlaceholderSrc

    abstract class Src

    class UrlSrc(private val url: String) : Src() {
        fun a(): String = url
    }

    class ColorSrc(@ColorInt private val color: Int) : Src() {
        fun a(): Int = color
    }

    class DrawableSrc(private val drawable: Drawable) : Src() {
        fun a(): Drawable = drawable
    }
}
