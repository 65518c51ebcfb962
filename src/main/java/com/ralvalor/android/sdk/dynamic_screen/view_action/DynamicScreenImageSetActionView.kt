/*
 * Builds an ImageSetAction for one target view from four image slots: src, background, foreground
 * and video placeholder. Each Slot is filled first from XML attributes in init, then by the public
 * setters, and becomes a Src only in onFinishInflate, where the device density picks among the
 * URLs. Child views only supply the next actions and the filter, gathered through
 * DynamicScreenActionViewUtils. getAction throws until onFinishInflate has run, so the action
 * cannot be read earlier.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.ImageSetAction
import rendaria.DensityProvider
import rendaria.DynamicScreen2

/**
 * Declares images for the view whose id is given by ds_target: its src, background, foreground
 * and video placeholder, each given as a drawable, a color or per-density URLs. Its children are
 * never drawn: they only give the next actions and the filter. The action is built once, in
 * onFinishInflate.
 */
class DynamicScreenImageSetActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), DynamicScreenActionView {

    /**
     * Resource id of the view the images apply to; 0 when ds_target is absent.
     */
    private var targetResId = 0
    private val src = Slot()
    private val background = Slot()
    private val foreground = Slot()
    private val videoPlaceholderSrc = Slot()
    /**
     * Null until onFinishInflate; setter calls made after that do not change the built action.
     */
    private var action: ImageSetAction? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenImageSetActionView, defStyleAttr, 0)
        targetResId = array.getResourceId(R.styleable.DynamicScreenImageSetActionView_ds_target, 0)
        // The six URL attributes must stay in the same order as BUCKETS_ASC, because read maps the
        // i-th index to the i-th bucket: the plain Url attribute goes to Default, then Mdpi up to
        // Xxxhdpi.
        src.read(array, R.styleable.DynamicScreenImageSetActionView_ds_imageSetSrc, intArrayOf(
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetSrcUrl,
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetSrcMdpiUrl,
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetSrcHdpiUrl,
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetSrcXhdpiUrl,
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetSrcXxhdpiUrl,
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetSrcXxxhdpiUrl))
        background.read(array, R.styleable.DynamicScreenImageSetActionView_ds_imageSetBackground, intArrayOf(
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetBackgroundUrl,
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetBackgroundMdpiUrl,
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetBackgroundHdpiUrl,
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetBackgroundXhdpiUrl,
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetBackgroundXxhdpiUrl,
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetBackgroundXxxhdpiUrl))
        foreground.read(array, R.styleable.DynamicScreenImageSetActionView_ds_imageSetForeground, intArrayOf(
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetForegroundUrl,
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetForegroundMdpiUrl,
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetForegroundHdpiUrl,
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetForegroundXhdpiUrl,
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetForegroundXxhdpiUrl,
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetForegroundXxxhdpiUrl))
        videoPlaceholderSrc.read(array, R.styleable.DynamicScreenImageSetActionView_ds_imageSetVideoPlaceholderSrc, intArrayOf(
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetVideoPlaceholderSrcUrl,
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetVideoPlaceholderSrcMdpiUrl,
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetVideoPlaceholderSrcHdpiUrl,
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetVideoPlaceholderSrcXhdpiUrl,
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetVideoPlaceholderSrcXxhdpiUrl,
            R.styleable.DynamicScreenImageSetActionView_ds_imageSetVideoPlaceholderSrcXxxhdpiUrl))
        array.recycle()
    }

    fun setTargetResId(targetResId: Int) {
        this.targetResId = targetResId
    }

    /**
     * Each setter replaces the slot's earlier kind of value, while URL setters add one bucket
     * without dropping the others, so several buckets can be set in turn.
     */
    fun setImageSetSrcDrawable(drawable: Drawable) = src.setDrawable(drawable)
    fun setImageSetSrcColor(color: Int) = src.setColor(color)
    fun setImageSetSrcUrl(densityBucket: DensityProvider.DensityBucket, url: String) = src.setUrl(densityBucket, url)

    fun setImageSetBackgroundDrawable(drawable: Drawable) = background.setDrawable(drawable)
    fun setImageSetBackgroundColor(color: Int) = background.setColor(color)
    fun setImageSetBackgroundUrl(densityBucket: DensityProvider.DensityBucket, url: String) = background.setUrl(densityBucket, url)

    fun setImageSetForegroundDrawable(drawable: Drawable) = foreground.setDrawable(drawable)
    fun setImageSetForegroundColor(color: Int) = foreground.setColor(color)
    fun setImageSetForegroundUrl(densityBucket: DensityProvider.DensityBucket, url: String) = foreground.setUrl(densityBucket, url)

    fun setImageSetVideoPlaceholderSrcDrawable(drawable: Drawable) = videoPlaceholderSrc.setDrawable(drawable)
    fun setImageSetVideoPlaceholderSrcColor(color: Int) = videoPlaceholderSrc.setColor(color)
    fun setImageSetVideoPlaceholderSrcUrl(densityBucket: DensityProvider.DensityBucket, url: String) = videoPlaceholderSrc.setUrl(densityBucket, url)

    override fun getAction(): Action {
        return action ?: throw IllegalStateException("getAction should be called after inflate")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val children = DynamicScreenActionViewUtils.getChildViews(this)
        // isInEditMode is true in the layout editor, where the slots skip the URL lookup and give
        // null unless a drawable or color is set.
        val forEditor = isInEditMode
        // Slots are passed by position as background, foreground, src, then video placeholder;
        // swapping arguments would swap where each image goes.
        action = ImageSetAction(
            targetResId,
            background.toSrc(forEditor),
            foreground.toSrc(forEditor),
            src.toSrc(forEditor),
            videoPlaceholderSrc.toSrc(forEditor),
            DynamicScreenActionViewUtils.getActions(children),
            DynamicScreenActionViewUtils.findFilter(children)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children only describe the action and are never laid out.
    }

    /**
     * One image of the action: a drawable, a color, or URLs per density bucket. The last one set
     * wins.
     */
    private class Slot {
        private var drawable: Drawable? = null
        private var color: Int? = null
        private val urls = HashMap<DensityProvider.DensityBucket, String>()

        fun read(array: TypedArray, valueIndex: Int, urlIndexes: IntArray) {
            // peekValue is null when the attribute is absent, so nothing is set and the slot keeps
            // whatever it had.
            val value = array.peekValue(valueIndex)
            if (value != null) {
                val drawable = array.getDrawable(valueIndex)
                // A color literal or color resource comes back as a ColorDrawable and is stored as
                // a color; any other drawable is kept as is.
                if (drawable is ColorDrawable) setColor(drawable.color) else if (drawable != null) setDrawable(drawable)
            }
            // URLs are read after the drawable or color, and setUrl clears both, so any URL
            // attribute wins in XML: a background color plus ds_imageSetBackgroundHdpiUrl leaves
            // only the Hdpi URL.
            urlIndexes.forEachIndexed { i, index ->
                array.getString(index)?.let { setUrl(BUCKETS_ASC[i], it) }
            }
        }

        fun setDrawable(drawable: Drawable) {
            this.drawable = drawable
            // Clearing the other two kinds keeps at most one kind set, which is what makes the
            // last setter win.
            color = null
            urls.clear()
        }

        fun setColor(color: Int) {
            this.color = color
            drawable = null
            urls.clear()
        }

        fun setUrl(densityBucket: DensityProvider.DensityBucket, url: String) {
            drawable = null
            color = null
            // URLs already set for other buckets stay; setting the same bucket again overwrites
            // its URL.
            urls[densityBucket] = url
        }

        /**
         * A URL is taken for the device's density bucket or else the nearest lower one; none is
         * taken in the layout editor.
         */
        fun toSrc(forEditor: Boolean): ImageSetAction.Src? {
            // A drawable or color is returned even in the editor, before any density lookup.
            drawable?.let { return ImageSetAction.DrawableSrc(it) }
            color?.let { return ImageSetAction.ColorSrc(it) }
            if (forEditor || urls.isEmpty()) return null
            val myDensity = DynamicScreen2.pageLoader.getDensityBucket()
            var foundMyDensity = false
            // Walks buckets from Xxxhdpi down; nothing is taken until the device bucket is met,
            // then the first bucket with a URL wins. Example: a device at Xhdpi with URLs for Hdpi
            // and Xxhdpi skips Xxxhdpi and Xxhdpi, finds no Xhdpi URL and returns the Hdpi one.
            for (bucket in BUCKETS_ASC.reversed()) {
                if (bucket == myDensity) foundMyDensity = true
                if (foundMyDensity) urls[bucket]?.let { return ImageSetAction.UrlSrc(it) }
            }
            // Reached when every URL belongs to a bucket above the device's, or the device bucket
            // is not in BUCKETS_ASC.
            return null
        }
    }

    private companion object {
        /**
         * Ordered from lowest to highest density; the reversed walk in toSrc and the index mapping
         * in read both depend on this order.
         */
        val BUCKETS_ASC = listOf(
            DensityProvider.DensityBucket.Default,
            DensityProvider.DensityBucket.Mdpi,
            DensityProvider.DensityBucket.Hdpi,
            DensityProvider.DensityBucket.Xhdpi,
            DensityProvider.DensityBucket.Xxhdpi,
            DensityProvider.DensityBucket.Xxxhdpi
        )
    }
}
