/*
 * Models one group of a vector drawable as a tree node that holds child groups, paths and clip
 * paths, and draws that tree onto a Canvas. The transform fields feed applyTransform, which builds
 * a localMatrix that already includes the parent's, so parents must be computed before their
 * children. setTransformMatrix then combines each group's localMatrix with one outer matrix and
 * pushes the result to the group's paths. Once that outer matrix is set, the rotation, scale and
 * translate setters recompute the whole subtree at once. The find methods search the tree
 * depth-first by name.
 */
package rendaria

import android.graphics.Canvas
import android.graphics.Matrix

class VectorGroupModel {

    private var name: String? = null
    private var pivotX = 0f
    private var pivotY = 0f
    private var rotation = 0f
    private var translateX = 0f
    private var translateY = 0f
    private var scaleX = 1f
    private var scaleY = 1f
    /**
     * After applyTransform this matrix is cumulative: this group's own scale, rotation and
     * translation, followed by every ancestor's.
     */
    private var localMatrix: Matrix? = null
    private var transformMatrix: Matrix? = null
    private var currentMatrix: Matrix? = null

    private var parent: VectorGroupModel? = null
    private val children = ArrayList<VectorGroupModel>()
    private val paths = ArrayList<VectorPath>()
    private val clipPaths = ArrayList<VectorPath>()

    fun getName(): String? = name
    /**
     * Unlike the other transform setters, the pivot setters do not call updateMatrix, so a pivot
     * change takes effect only at the next recompute.
     */
    fun setPivotX(pivotX: Float) {
        this.pivotX = pivotX
    }

    fun setPivotY(pivotY: Float) {
        this.pivotY = pivotY
    }

    fun setLocalMatrix(localMatrix: Matrix?) {
        this.localMatrix = localMatrix
    }

    fun setParent(parent: VectorGroupModel?) {
        this.parent = parent
    }

    fun getLocalMatrix(): Matrix? = localMatrix
    fun setName(name: String?) {
        this.name = name
    }

    fun getParent(): VectorGroupModel? {
        return parent
    }

    fun getPivotX(): Float {
        return pivotX
    }

    fun getPivotY(): Float {
        return pivotY
    }

    fun getRotation(): Float {
        return rotation
    }

    fun setRotation(rotation: Float) {
        this.rotation = rotation
        updateMatrix()
    }

    fun getScaleX(): Float {
        return scaleX
    }

    fun setScaleX(scaleX: Float) {
        this.scaleX = scaleX
        updateMatrix()
    }

    fun getScaleY(): Float {
        return scaleY
    }


    fun setScaleY(scaleY: Float) {
        this.scaleY = scaleY
        updateMatrix()
    }

    fun getTranslateX(): Float {
        return translateX
    }

    fun setTranslateX(translateX: Float) {
        this.translateX = translateX
        updateMatrix()
    }

    fun getTranslateY(): Float {
        return translateY
    }

    fun setTranslateY(translateY: Float) {
        this.translateY = translateY
        updateMatrix()
    }


    fun updateMatrix() {
        // Before setTransformMatrix has been called there is no outer matrix to combine with, so
        // the setters only store their values.
        if (transformMatrix != null) {
            applyTransform()
            setTransformMatrix(transformMatrix)
        }
    }

    fun applyTransform() {
        // Example: with scale 2 about pivot (10,10), no rotation, translate (5,0) and no parent,
        // point (11,10) maps to (12,10) after scaling and then to (17,10).
        localMatrix = Matrix().apply {
            postScale(scaleX, scaleY, pivotX, pivotY)
            postRotate(rotation, pivotX, pivotY)
            postTranslate(translateX, translateY)
            parent?.let { postConcat(it.localMatrix) }
        }
        // Children are recomputed after this group so that each one concatenates the freshly built
        // parent matrix.
        children.forEach { it.applyTransform() }
    }

    fun addClipPath(clipPath: VectorPath) {
        clipPaths.add(clipPath)
    }

    fun draw(canvas: Canvas) {
        // The save/restore pair confines the clips to this group's subtree, and each clip
        // intersects the ones before it.
        canvas.save()
        for (i in clipPaths.indices) {
            canvas.clipPath(clipPaths[i].path)
        }
        // Children are drawn before this group's own paths, so the group's paths paint over them.
        for (i in children.indices) {
            children[i].draw(canvas)
        }
        for (path in paths) {
            if (path.hasTrimmedPath()) {
                path.applyTrimmedPath()
                canvas.drawPath(path.path, path.paint)
                path.resetTrimmedPath()
            }
            canvas.drawPath(path.path, path.paint)
        }
        canvas.restore()
    }


    /**
     * Follows the same order as draw, but each path is drawn through createTransformedPath with
     * the given bounds instead of its stored path.
     */
    fun drawWithBounds(canvas: Canvas, x0: Float, y0: Float, x1: Float, y1: Float) {
        canvas.save()
        clipPaths.forEach { clipPath ->
            canvas.clipPath(clipPath.createTransformedPath(x0, y0, x1, y1))
        }

        children.forEach { child ->
            child.drawWithBounds(canvas, x0, y0, x1, y1)
        }

        paths.forEach { path ->
            if (path.hasTrimmedPath()) {
                path.applyTrimmedPath()
                canvas.drawPath(path.createTransformedPath(x0, y0, x1, y1), path.paint)
                path.resetTrimmedPath()
            }
            canvas.drawPath(path.createTransformedPath(x0, y0, x1, y1), path.paint)
        }
        canvas.restore()
    }

    fun addGroup(groupModel: VectorGroupModel) {
        children.add(groupModel)
    }

    fun addPath(pathModel: VectorPath) {
        paths.add(pathModel)
    }

    fun setTransformMatrix(transformMatrix: Matrix?) {
        this.transformMatrix = transformMatrix
        val matrix = Matrix(localMatrix)
        matrix.postConcat(transformMatrix)
        currentMatrix = matrix

        // The same outer matrix goes to every child, and each child combines it with its own
        // cumulative localMatrix.
        children.forEach { it.setTransformMatrix(transformMatrix) }
        paths.forEach { it.setPathMatrix(currentMatrix) }
        clipPaths.forEach { it.setPathMatrix(currentMatrix) }

    }

    /**
     * Checks only descendants, never this group's own name, in pre-order. The first match wins,
     * and the loop stops as soon as a subtree returns one.
     */
    fun findGroup(name: String?): VectorGroupModel? {
        var groupModel: VectorGroupModel? = null
        var i = 0
        while (i < children.size && groupModel == null) {
            val child = children[i]
            if (DrawableValueParser.areEqualNullable(child.name, name)) {
                return child
            }
            groupModel = child.findGroup(name)
            i++
        }
        return groupModel
    }

    fun findClipPath(name: String?): VectorPath? {
        var result: VectorPath? = null
        for (clipPath in clipPaths) {
            if (DrawableValueParser.areEqualNullable(clipPath.getName(), name)) {
                return clipPath
            }
        }
        var i = 0
        while (i < children.size && result == null) {
            result = children[i].findClipPath(name)
            // A child's result is kept only when its name matches; otherwise the search moves on
            // to the next child.
            if (result != null && !DrawableValueParser.areEqualNullable(result.getName(), name)) {
                result = null
            }
            i++
        }
        return result
    }
    fun findPath(name: String?): VectorPath? {
        var result: VectorPath? = null
        for (path in paths) {
            if (DrawableValueParser.areEqualNullable(path.getName(), name)) {
                return path
            }
        }
        var i = 0
        while (i < children.size && result == null) {
            result = children[i].findPath(name)
            if (result != null && !DrawableValueParser.areEqualNullable(result.getName(), name)) {
                result = null
            }
            i++
        }
        return result
    }

    /**
     * Reaches every path in the subtree but no clip path.
     */
    fun setAlpha(v: Float) {
        children.forEach { it.setAlpha(v) }
        paths.forEach { it.setAlpha(v) }
    }
}
