/*
 * Holds a group's child groups, paths and clip paths and draws them on a Canvas, either at their
 * own coordinates or mapped into a given rectangle. A matrix or alpha set on the group is pushed
 * down to its children. Clip paths are applied to the canvas before any child is drawn, so they
 * restrict all of the group's content. The group-level fields are plain properties that these
 * methods do not read.
 */
package rendaria

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path

class VectorGroup {

        /**
         * Only child groups are updated; this group's own paths are not touched.
         */
        fun updateGroups() {
            this.groups.forEach {
                it.applyTransform()
            }
        }

        fun drawContent(canvas: Canvas) {
            // clipPath narrows the canvas's current clip and is not undone here, so the clip stays
            // on the canvas after return unless the caller saves and restores around the call.
            clipPaths.forEach {
                canvas.clipPath(it.path)
            }

            groups.forEach {
                it.draw(canvas)
            }

            paths.forEach {
                // A path with stroke alpha is drawn once from its original data with its current
                // paint, and then again below after updatePaint.
                if (it.hasStrokeAlpha()) {
                    it.setPathDataFromOriginal()
                    canvas.drawPath(it.path, it.getPaint())
                    it.updatePaint()
                }
                canvas.drawPath(it.path, it.getPaint())
            }
        }

        /**
         * Follows the same order as drawContent, but each clip and each draw builds a new path
         * mapped into left, top, width and height.
         */
        fun drawContentScaled(canvas: Canvas, left: Float, top: Float, width: Float, height: Float) {
            clipPaths.forEach {
                canvas.clipPath(it.createTransformedPath(left, top, width, height))
            }

            groups.forEach {
                it.drawWithBounds(canvas, left, top, width, height)
            }

            paths.forEach {
                if (it.hasStrokeAlpha()) {
                    it.setPathDataFromOriginal()
                    canvas.drawPath(it.createTransformedPath(left, top, width, height), it.getPaint())
                    it.updatePaint()
                }
                canvas.drawPath(it.createTransformedPath(left, top, width, height), it.getPaint())
            }
        }

        fun applyMatrix(matrix: Matrix?) {
            // The matrix, which may be null, is stored and handed to every child group, path and
            // clip path.
            this.matrix = matrix
            groups.forEach {
                it.setTransformMatrix(matrix)
            }
            paths.forEach {
                it.setPathMatrix(matrix)
            }
            clipPaths.forEach {
                it.setPathMatrix(matrix)
            }
        }

        fun applyAlpha(alpha: Float) {
            // Clip paths do not take the alpha, because they only shape the clip.
            groups.forEach {
                it.setAlpha(alpha)
            }
            paths.forEach {
                it.setAlpha(alpha)
            }
        }

        var name: String? = null

        var visible: Boolean = false

        var opacity = 1f

        var layer: Int = 0

        var clipPath: Path = Path()

        var transition: BlendMode = BlendMode.SCR_IN

        var pivotX: Float = 0f

        var pivotY: Float = 0f

        var translationX: Float = 0f

        var translationY: Float = 0f

        private var matrix: Matrix? = null

        private val groups = ArrayList<VectorGroupModel>()

        private val paths = ArrayList<VectorPath>()

        private val clipPaths = ArrayList<VectorPath>()

        /**
         * Returns the live lists, so changes made by callers alter what this group draws.
         */
        fun getGroups() = groups

        fun getPaths() = paths

        fun getClipPaths() = clipPaths

        fun addGroup(group: VectorGroupModel) {
            groups.add(group)
        }

        fun addPath(path: VectorPath) {
            paths.add(path)
        }

        fun addClipPath(path: VectorPath) {
            clipPaths.add(path)
        }
    }
