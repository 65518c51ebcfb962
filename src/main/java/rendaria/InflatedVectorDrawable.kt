/*
 * Turns the XML of a vector element into a drawable. The constructor reads the element's size and
 * viewport, then walks its children into a tree of groups, paths and clip paths under root. At
 * draw time one matrix maps the viewport onto the bounds, and the tree is drawn into a layer whose
 * paint carries the tint or any later color filter; setAlpha is passed down to the whole tree.
 */
package rendaria

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import org.xmlpull.v1.XmlPullParser

/**
 * A vector drawable read from the XML text of a <vector> element: its groups, paths and clip
 * paths become a [VectorGroup] tree that is drawn scaled from the viewport to the bounds. A given
 * tint color is applied to the whole drawing.
 */
internal class InflatedVectorDrawable(
    private val context: Context,
    parser: XmlPullParser,
    tintColor: Int?
) : Drawable() {

    private val root = VectorGroup()
    private var width = 0f
    private var height = 0f
    private var viewportWidth = 0f
    private var viewportHeight = 0f
    /**
     * SRC_IN keeps the drawing's own alpha and replaces its colors with the tint; the filter is
     * null when no tint is given.
     */
    private var colorFilter: ColorFilter? =
        tintColor?.let { PorterDuffColorFilter(it, PorterDuff.Mode.SRC_IN) }

    init {
        width = parser.attr("width")?.let { DrawableValueParser.parseDimension(it) } ?: 0f
        height = parser.attr("height")?.let { DrawableValueParser.parseDimension(it) } ?: 0f
        // Without a viewport, the size serves as its own viewport: a width of 24 and no
        // viewportWidth give a horizontal scale of the bounds width over 24.
        viewportWidth = parser.attr("viewportWidth")?.toFloat() ?: width
        viewportHeight = parser.attr("viewportHeight")?.toFloat() ?: height
        root.name = parser.attr("name")
        readChildren(parser, null)
        root.updateGroups()
    }

    /** Reads the elements up to the end tag of the current one; [group] is null at the root. */
    private fun readChildren(parser: XmlPullParser, group: VectorGroupModel?) {
        // On a start tag, the depth is also that of its end tag: with the vector at depth 1, a
        // path's end tag at depth 2 does not stop the loop, and the vector's end tag does.
        val depth = parser.depth
        while (true) {
            val event = parser.next()
            if (event == XmlPullParser.END_DOCUMENT ||
                (event == XmlPullParser.END_TAG && parser.depth == depth)
            ) {
                return
            }
            // Text and the end tags of children are skipped; start tags of other names are skipped
            // too, but their children are still read into the current group.
            if (event != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "group" -> {
                    val child = readGroup(parser, group)
                    if (group == null) root.addGroup(child) else group.addGroup(child)
                    // The recursion consumes everything up to this group's end tag, so the group's
                    // paths land in the child and not in the current group.
                    readChildren(parser, child)
                }
                "path" -> {
                    val path = readPath(parser)
                    if (group == null) root.addPath(path) else group.addPath(path)
                }
                "clip-path" -> {
                    val clipPath = readClipPath(parser)
                    if (group == null) root.addClipPath(clipPath) else group.addClipPath(clipPath)
                }
            }
        }
    }

    private fun readGroup(parser: XmlPullParser, parent: VectorGroupModel?): VectorGroupModel {
        val group = VectorGroupModel()
        group.setParent(parent)
        group.setName(parser.attr("name"))
        // Missing transform attributes leave the model's own values; a value that is not a number
        // makes toFloat throw NumberFormatException.
        parser.attr("pivotX")?.let { group.setPivotX(it.toFloat()) }
        parser.attr("pivotY")?.let { group.setPivotY(it.toFloat()) }
        parser.attr("rotation")?.let { group.setRotation(it.toFloat()) }
        parser.attr("scaleX")?.let { group.setScaleX(it.toFloat()) }
        parser.attr("scaleY")?.let { group.setScaleY(it.toFloat()) }
        parser.attr("translateX")?.let { group.setTranslateX(it.toFloat()) }
        parser.attr("translateY")?.let { group.setTranslateY(it.toFloat()) }
        return group
    }

    private fun readPath(parser: XmlPullParser): VectorPath {
        val path = VectorPath()
        path.setId(parser.attr("name"))
        parser.attr("fillColor")?.let { path.fillColor = DrawableValueParser.parseColor(context, it) }
        parser.attr("fillAlpha")?.let { path.fillAlpha = it.toFloat() }
        parser.attr("fillType")?.let { path.fillType = DrawableValueParser.parseFillType(it) }
        parser.attr("strokeColor")?.let { path.strokeColor = DrawableValueParser.parseColor(context, it) }
        parser.attr("strokeAlpha")?.let { path.strokeAlpha = it.toFloat() }
        parser.attr("strokeWidth")?.let { path.strokeWidth = it.toFloat() }
        parser.attr("strokeLineCap")?.let { path.strokeCap = DrawableValueParser.parseStrokeCap(it) }
        parser.attr("strokeLineJoin")?.let { path.strokeJoin = DrawableValueParser.parseStrokeJoin(it) }
        parser.attr("strokeMiterLimit")?.let { path.strokeMiterLimit = it.toFloat() }
        parser.attr("trimPathStart")?.let { path.trimPathStart = it.toFloat() }
        parser.attr("trimPathEnd")?.let { path.trimPathEnd = it.toFloat() }
        parser.attr("trimPathOffset")?.let { path.trimPathOffset = it.toFloat() }
        path.setPathString(parser.attr("pathData"))
        path.setPathData(true)
        path.updatePaint()
        return path
    }

    /**
     * A clip path reads only its name and path data; it has no paint.
     */
    private fun readClipPath(parser: XmlPullParser): VectorPath {
        val clipPath = VectorPath()
        clipPath.setId(parser.attr("name"))
        clipPath.setPathString(parser.attr("pathData"))
        clipPath.setPathData(true)
        return clipPath
    }

    /** An attribute by its local name, whatever its namespace prefix. */
    private fun XmlPullParser.attr(name: String): String? {
        for (i in 0 until attributeCount) {
            // substringAfter returns the whole name when there is no colon, so both
            // android:fillColor and fillColor match fillColor; the first match wins.
            if (getAttributeName(i).substringAfter(':') == name) return getAttributeValue(i)
        }
        return null
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        // Nothing is drawn for empty bounds or for a viewport of zero or less, which also keeps
        // the scale from dividing by zero.
        if (bounds.isEmpty || viewportWidth <= 0f || viewportHeight <= 0f) return
        val matrix = Matrix()
        matrix.setScale(bounds.width() / viewportWidth, bounds.height() / viewportHeight)
        // Viewport points are scaled, then shifted to the bounds: with a 24 by 24 viewport and
        // bounds from (10,10) to (58,58), the scale is 2, so (12,12) lands on (34,34).
        matrix.postTranslate(bounds.left.toFloat(), bounds.top.toFloat())
        root.applyMatrix(matrix)
        // The tint is applied when the layer is put back onto the canvas; the layer also bounds
        // the clips that drawContent leaves on the canvas.
        val count = canvas.saveLayer(null, Paint().apply { colorFilter = this@InflatedVectorDrawable.colorFilter })
        root.drawContent(canvas)
        canvas.restoreToCount(count)
    }

    override fun getIntrinsicWidth(): Int = DrawableValueParser.dpToPx(width.toInt())

    override fun getIntrinsicHeight(): Int = DrawableValueParser.dpToPx(height.toInt())

    override fun setAlpha(alpha: Int) {
        root.applyAlpha(DrawableValueParser.toAlphaFloat(alpha))
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // Replaces the tint filter; with null, the next draw uses the paths' own colors.
        this.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
