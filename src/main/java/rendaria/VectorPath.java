package rendaria;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

/**
 * An object that allows to define vector path when parsing the dynamic definition.
 */
public class VectorPath {

    /**
     * True when both a fill color and a stroke color are set.
     */
    private boolean combinedPaint = false;

    /**
     * Unique ID to identify this VectorPath instance.
     */
    private String id;

    /**
     * Path to render by the drawable.
     */
    private Path renderedPath;

    /**
     * Base path constructed from the {@link VectorPath#pathData}.
     * This path has not trim nor any transformation.
     */
    private Path basePath;

    /**
     * Holds the current trimmed path.
     */
    private Path trimmedPath;

    /**
     * SVG path Data input drawable.
     */
    private String pathData;

    /**
     * Paint properties to render the path on the canvas.
     */
    private Paint paint;

    /**
     * Specifies how to trim the original path.
     * A value of 0 means do not trim anything, 1f means trim all.
     */
    private float trimPathStart = 0f;

    /**
     * Specifies how to trim the original path.
     * A value of 0 means trim all, 1f means do not trim.
     */
    private float trimPathEnd = 1f;

    /**
     * Specifies how to trim the original path.
     * It shifts the trimmed path by an offset.
     * It is the same as setting trim path start/end with {@link #trimPathStart}
     * and {@link #trimPathEnd} shifted.
     */
    private float trimPathOffset = 0f;

    /**
     * Transformation to apply to this path.
     */
    private Matrix pathMatrix;

    /**
     * Alpha for the fill color of the path {@see #fillColor}.
     */
    private float fillAlpha = 1f;

    /**
     * Color to apply to the inside of the VectorPath.
     */
    private int fillColor = Color.TRANSPARENT;

    /**
     * Fill type to use with this path.
     */
    private Path.FillType fillType = VectorDefaults.DEFAULT_FILL_TYPE;

    /**
     * Alpha for the stroke part of the path {@see #strokeColor}.
     */
    private float strokeAlpha = 1f;

    /**
     * Color to apply to the VectorPath
     */
    private int strokeColor = Color.TRANSPARENT;

    /**
     * Way to finish a VectorPath.
     */
    private Paint.Cap strokeCap = VectorDefaults.DEFAULT_STROKE_CAP;

    /**
     * Style to join the VectorPath.
     */
    private Paint.Join strokeJoin = VectorDefaults.DEFAULT_STROKE_JOIN;

    /**
     * A limit to trim the miter join.
     */
    private float strokeMiterLimit = 4;

    /**
     * Stroke width which could change over time.
     */
    private float strokeWidth = 0;

    /**
     * Scale to adjust the stroke width.
     */
    private float strokeWidthScale = 1f;

    /**
     * Constructor.
     */
    public VectorPath() {
        // Both colors start transparent, so the paint draws nothing until a fill or stroke color
        // is set.
        paint = new Paint();
        paint.setAntiAlias(true);
        updatePaint();
    }

    /**
     * Builds the base and rendered paths from the path data.
     *
     * @param usePathDataParser true to parse with {@link PathDataParser}, false to parse with {@link PathParser}.
     */
    public void setPathData(boolean usePathDataParser) {
        // Parses the stored pathData string, so setPathString must be called first.
        basePath = usePathDataParser ? PathDataParser.parse(pathData) : PathParser.parse(pathData);
        if (basePath != null) {
            // Copies the current fill type onto the new base path, since a freshly parsed path
            // carries the default fill type.
            basePath.setFillType(fillType);
        }
        // The rendered path starts as an untransformed copy, so drawing works before any matrix is
        // set.
        renderedPath = new Path(basePath);
    }

    /**
     * Apply the fill properties to the base paint.
     */
    public void applyFillPaint() {
        paint.setColor(fillColor);
        // setColor also sets the paint alpha, so setAlpha must follow it. The color's own alpha is
        // then replaced by fillAlpha.
        paint.setAlpha(DrawableValueParser.alphaToInt(fillAlpha));
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Apply the stroke properties to the base paint.
     */
    public void applyStrokePaint() {
        paint.setColor(strokeColor);
        // setAlpha comes after setColor for the same reason, with strokeAlpha replacing the
        // color's alpha.
        paint.setAlpha(DrawableValueParser.alphaToInt(strokeAlpha));
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Update the path according to the various filters.
     */
    public void updatePath() {
        // Without a matrix nothing is rebuilt. Trim values set before setPathMatrix only take
        // effect once a matrix is set.
        if (pathMatrix == null) {
            return;
        }
        Path transformedPath;
        // With no trim and no offset, the base path is copied without being measured.
        if (trimPathStart == 0 && trimPathEnd == 1 && trimPathOffset == 0) {
            transformedPath = new Path(basePath);
        } else {
            PathMeasure pathMeasure = new PathMeasure(basePath, false);
            float length = pathMeasure.getLength();
            trimmedPath = new Path();
            trimmedPath.setFillType(fillType);
            // Example: for a length of 200 with start 0.25, end 0.75 and offset 0.1, the segment
            // runs from 70 to 170. Distances outside 0 to length are pinned, so a large offset
            // clips the segment instead of wrapping around. If start is not below end, the segment
            // is empty.
            pathMeasure.getSegment(
                    (trimPathStart + trimPathOffset) * length,
                    (trimPathEnd + trimPathOffset) * length,
                    trimmedPath,
                    true);

            // Transformed through a copy, so trimmedPath stays untransformed for getTrimmedPath.
            transformedPath = new Path(trimmedPath);
        }
        renderedPath = transformedPath;
        // The matrix is applied to a new path every time, while basePath stays untransformed, so
        // repeated updates never compound.
        renderedPath.transform(pathMatrix);
    }

    /**
     * Updates the path paint to use with {@link android.graphics.Canvas#drawPath(Path, Paint)}.
     */
    public void updatePaint() {
        // Example: a width of 2 with a scale of 1.5 gives a stroke of 3.
        paint.setStrokeWidth(strokeWidth * strokeWidthScale);
        // Only the exact value Color.TRANSPARENT counts as unset. When both colors are set, color
        // and style are left untouched here and must come from applyFillPaint or applyStrokePaint.
        if (fillColor != Color.TRANSPARENT && strokeColor != Color.TRANSPARENT) {
            combinedPaint = true;
        } else if (fillColor != Color.TRANSPARENT) {
            paint.setColor(fillColor);
            paint.setAlpha(DrawableValueParser.alphaToInt(fillAlpha));
            paint.setStyle(Paint.Style.FILL);
            combinedPaint = false;
        } else if (strokeColor != Color.TRANSPARENT) {
            paint.setColor(strokeColor);
            paint.setAlpha(DrawableValueParser.alphaToInt(strokeAlpha));
            paint.setStyle(Paint.Style.STROKE);
            combinedPaint = false;
        } else {
            // With neither color set, only the color is cleared, and style and combinedPaint keep
            // their previous values.
            paint.setColor(Color.TRANSPARENT);
        }
        // Cap, join and miter are set in every case, so they hold for both fill and stroke passes.
        paint.setStrokeCap(strokeCap);
        paint.setStrokeJoin(strokeJoin);
        paint.setStrokeMiter(strokeMiterLimit);
    }

    /**
     * @return unique ID for this vector path.
     */
    public String getName() {
        return id;
    }

    /**
     * Sets the ID (name attribute) on this vector path.
     *
     * @param id Unique ID.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the path used by the VectorDrawable.
     */
    public Path getPath() {
        return renderedPath;
    }

    /**
     * Sets the path to draw by the Vector drawable.
     *
     * @param renderedPath Path.
     */
    public void setRenderedPath(Path renderedPath) {
        // Replaced again by the next updatePath that runs with a matrix set.
        this.renderedPath = renderedPath;
    }

    /**
     * @return the rendering paint.
     */
    public Paint getPaint() {
        return paint;
    }

    /**
     * Sets the rendering paint.
     *
     * @param paint The paint to use for rendering the path.
     */
    public void setPaint(Paint paint) {
        // The new paint is not configured here. Call updatePaint to apply the stored stroke
        // settings and single-color state to it.
        this.paint = paint;
    }

    /**
     * @return The original String path data.
     */
    public String getPathData() {
        return pathData;
    }

    /**
     * Sets the original String svg path data.
     *
     * @param pathData String path data.
     */
    public void setPathString(String pathData) {
        this.pathData = pathData;
    }

    /**
     * @return how the path is trimmed and [0-1].
     */
    public float getTrimPathStart() {
        return trimPathStart;
    }

    /**
     * Sets how much a path can be trimmed from the beginning.
     *
     * @param trimPathStart Value between [0,1]
     */
    public void setTrimPathStart(float trimPathStart) {
        // Stored without clamping. The path is rebuilt only if a matrix is already set.
        this.trimPathStart = trimPathStart;
        updatePath();
    }

    /**
     * @return How much the path the path is trimmed form the end. Between [0,1]
     */
    public float getTrimPathEnd() {
        return trimPathEnd;
    }

    /**
     * Sets the trimmed path end.
     * It can go from 0 to 1.
     *
     * @param trimPathEnd Value between [0,1]
     */
    public void setTrimPathEnd(float trimPathEnd) {
        // Stored without clamping. The path is rebuilt only if a matrix is already set.
        this.trimPathEnd = trimPathEnd;
        updatePath();
    }

    /**
     * @return how much the trimmed paths have been shifted.
     * @see #setTrimPathOffset(float)
     */
    public float getTrimPathOffset() {
        return trimPathOffset;
    }

    /**
     * Sets how much the trimmed path should be shifted.
     *
     * @param trimPathOffset Value between [0,1]
     */
    public void setTrimPathOffset(float trimPathOffset) {
        // Stored without clamping. The offset adds to both start and end before they are scaled by
        // the length.
        this.trimPathOffset = trimPathOffset;
        updatePath();
    }

    /**
     * Sets the transformation matrix of this path and updates the rendered path.
     *
     * @param pathMatrix Path matrix to apply on this path.
     */
    public void setPathMatrix(Matrix pathMatrix) {
        // A null matrix makes updatePath return early, so the rendered path keeps its last value.
        this.pathMatrix = pathMatrix;
        updatePath();
    }

    /**
     * @return the current stroke color.
     */
    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * Sets the stroke color.
     *
     * @param strokeColor Color to use in the stroke.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        // Changing either color can switch the paint between fill, stroke and combined mode.
        updatePaint();
    }

    /**
     * @return the stroke alpha to apply to the stroke color.
     */
    public float getStrokeAlpha() {
        return strokeAlpha;
    }

    /**
     * Sets the alpha to use on the stroke color.
     *
     * @param strokeAlpha New alpha to apply.
     */
    public void setStrokeAlpha(float strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
        updatePaint();
    }

    /**
     * @return the current stroke miter limit.
     */
    public float getStrokeMiterLimit() {
        return strokeMiterLimit;
    }

    /**
     * Sets the miter limit on the current paint.
     *
     * @param strokeMiterLimit The new limit to apply.
     */
    public void setStrokeMiterLimit(float strokeMiterLimit) {
        this.strokeMiterLimit = strokeMiterLimit;
        updatePaint();
    }

    /**
     * @return Shape to join the stroke paint.
     * @see Paint.Join
     */
    public Paint.Join getStrokeJoin() {
        return strokeJoin;
    }

    /**
     * Sets how the stroke paint joins itself.
     *
     * @param strokeJoin New join type.
     * @see Paint.Join
     */
    public void setStrokeJoin(Paint.Join strokeJoin) {
        this.strokeJoin = strokeJoin;
        updatePaint();
    }

    /**
     * @return {@link Paint} cap to use on the vector path.
     */
    public Paint.Cap getStrokeCap() {
        return strokeCap;
    }

    /**
     * Sets how the stroke end is drawn on the canvas.
     *
     * @param strokeCap Cap to use.
     */
    public void setStrokeCap(Paint.Cap strokeCap) {
        this.strokeCap = strokeCap;
        updatePaint();
    }

    /**
     * @return Scale applied to the stroke width.
     */
    public float getStrokeWidthScale() {
        return strokeWidthScale;
    }

    /**
     * Changes the scale to apply to the stroke width when it gets drawn.
     *
     * @param strokeWidthScale Scale to apply to the drawing of the path
     */
    public void setStrokeWidthScale(float strokeWidthScale) {
        this.strokeWidthScale = strokeWidthScale;
        updatePaint();
    }

    /**
     * @return the stroke width of this paint.
     */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Sets the width used to draw the stroke outline path.
     *
     * @param strokeWidth May be 0 to remove the stroke.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        updatePaint();
    }

    /**
     * @return the value of the alpha to apply to the fill color.
     */
    public float getFillAlpha() {
        return fillAlpha;
    }

    /**
     * Apply an alpha to the pathFillColor.
     *
     * @param fillAlpha Alpha to apply to the rendering process.
     */
    public void setFillAlpha(float fillAlpha) {
        this.fillAlpha = fillAlpha;
        updatePaint();
    }

    /**
     * @return color used to fill in the path.
     */
    public int getFillColor() {
        return fillColor;
    }

    /**
     * Sets the fill color to draw the vector path.
     *
     * @param fillColor Color for the fill.
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        updatePaint();
    }

    /**
     * @return the fill type associated to the vector path.
     */
    public Path.FillType getFillType() {
        return fillType;
    }

    /**
     * Sets the fill type to use for rendering on the canvas.
     *
     * @param fillType new fill type.
     */
    public void setFillType(Path.FillType fillType) {
        this.fillType = fillType;
        // Only basePath changes here. The rendered path keeps its old fill type until setPathData
        // or updatePath rebuilds it.
        if (basePath != null) {
            basePath.setFillType(fillType);
        }
    }

    /**
     * @return the path after having been trimmed and filtered.
     */
    public Path getTrimmedPath() {
        return trimmedPath;
    }

    /**
     * Sets the current trimmed path of this vector path.
     *
     * @param trimmedPath New trim path.
     */
    public void setTrimmedPath(Path trimmedPath) {
        // The next updatePath that trims replaces this path.
        this.trimmedPath = trimmedPath;
    }

    /**
     * @return whether the stroke is drawn with an alpha of its own, below full opacity.
     */
    public boolean hasStrokeAlpha() {
        return strokeAlpha != 1f;
    }

    /**
     * Rebuilds the rendered path from the original path data, untrimmed, with the path matrix.
     */
    public void setPathDataFromOriginal() {
        renderedPath = new Path(basePath);
        if (pathMatrix != null) {
            renderedPath.transform(pathMatrix);
        }
    }

    /**
     * @return whether a trimmed path has been built for this path.
     */
    public boolean hasTrimmedPath() {
        return trimmedPath != null;
    }

    /**
     * Renders the trimmed path, with the path matrix.
     */
    public void applyTrimmedPath() {
        renderedPath = new Path(trimmedPath);
        if (pathMatrix != null) {
            renderedPath.transform(pathMatrix);
        }
    }

    /**
     * Puts back the rendered path that the trim values and the matrix give.
     */
    public void resetTrimmedPath() {
        updatePath();
    }

    /**
     * Sets the opacity that the paint draws this path with.
     *
     * @param alpha Opacity from 0 to 1.
     */
    public void setAlpha(float alpha) {
        paint.setAlpha(DrawableValueParser.alphaToInt(alpha));
    }

    /**
     * @return whether both a fill color and a stroke color are set.
     */
    public boolean isCombinedPaint() {
        return combinedPaint;
    }

    /**
     * Returns a copy of the rendered path, offset and then scaled around its top-left bound.
     *
     * @param offsetX Horizontal offset.
     * @param offsetY Vertical offset.
     * @param scaleX  Horizontal scale factor.
     * @param scaleY  Vertical scale factor.
     * @return a positioned transformed path.
     */
    public Path createTransformedPath(float offsetX, float offsetY, float scaleX, float scaleY) {
        // Works on a copy, so renderedPath itself is never moved or scaled.
        Path path = new Path(renderedPath);
        path.offset(offsetX, offsetY);
        // Bounds are measured after the offset, so the scale pivots on the shifted top-left
        // corner.
        Matrix matrix = createScaleMatrix(path, scaleX, scaleY);
        path.transform(matrix);
        return path;
    }

    /**
     * Creates a matrix scaling the given path around the top-left corner of its bounds.
     *
     * @param width  horizontal scale factor.
     * @param height vertical scale factor.
     */
    public Matrix createScaleMatrix(Path path, float width, float height) {
        Matrix matrix = new Matrix();

        RectF bounds = new RectF();
        path.computeBounds(bounds, true);

        // The pivot stays fixed. For example, with a left bound of 15 and a scale of 2, x=25 maps
        // to 35.
        matrix.setScale(width, height, bounds.left, bounds.top);
        return matrix;
    }
}
