/*
 * Holds one GradientDrawable and the values that shape it for a single view. read fills the values
 * from a TypedArray, and each setter changes one or more of them. apply then writes the radii,
 * fill and stroke into the drawable, sets it as the view's background and clips the view to its
 * outline. Because every change calls apply, a background set on the view in some other way is
 * replaced at the next change made through this class.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * The rounded background of the corner views: a fill color, a stroke and a radius per corner, set
 * on the view again after each change.
 */
final class DynamicScreenCornerBackground {

    private final View view;
    /**
     * The same drawable is reused and changed in place by every apply.
     */
    private final GradientDrawable drawable = new GradientDrawable();
    private float topLeft;
    private float topRight;
    private float bottomRight;
    private float bottomLeft;
    private int backgroundColor = Color.TRANSPARENT;
    private int strokeColor = Color.TRANSPARENT;
    private int strokeWidth;

    DynamicScreenCornerBackground(View view) {
        this.view = view;
    }

    /**
     * Reads the attributes at the given indexes of a styleable: all, top left, top right, bottom
     * left, bottom right, background color, stroke color and stroke width.
     */
    void read(TypedArray array, int all, int topLeft, int topRight, int bottomLeft, int bottomRight,
              int backgroundColor, int strokeColor, int strokeWidth) {
        // The all radius is the fallback for each corner: with all at 8 px and top left at 16 px,
        // the corners are 16, 8, 8 and 8 px.
        float corner = array.getDimensionPixelSize(all, 0);
        this.topLeft = array.getDimensionPixelSize(topLeft, (int) corner);
        this.topRight = array.getDimensionPixelSize(topRight, (int) corner);
        this.bottomLeft = array.getDimensionPixelSize(bottomLeft, (int) corner);
        this.bottomRight = array.getDimensionPixelSize(bottomRight, (int) corner);
        // Colors fall back to the current fields, which are transparent on the first read. The
        // stroke width falls back to 0, which means no stroke.
        this.backgroundColor = array.getColor(backgroundColor, this.backgroundColor);
        this.strokeColor = array.getColor(strokeColor, this.strokeColor);
        this.strokeWidth = array.getDimensionPixelSize(strokeWidth, 0);
        apply();
    }

    /**
     * Overwrites all four radii, discarding any per-corner value set before.
     */
    void setCorner(int corner) {
        topLeft = corner;
        topRight = corner;
        bottomLeft = corner;
        bottomRight = corner;
        apply();
    }

    void setCornerTopLeft(int corner) {
        topLeft = corner;
        apply();
    }

    void setCornerTopRight(int corner) {
        topRight = corner;
        apply();
    }

    void setCornerBottomLeft(int corner) {
        bottomLeft = corner;
        apply();
    }

    void setCornerBottomRight(int corner) {
        bottomRight = corner;
        apply();
    }

    void setBackgroundColor(int color) {
        backgroundColor = color;
        apply();
    }

    void setStrokeColor(int color) {
        strokeColor = color;
        apply();
    }

    void setStrokeWidth(int width) {
        strokeWidth = width;
        apply();
    }

    private void apply() {
        // The array holds an x and y radius for each corner, in the order top left, top right,
        // bottom right, bottom left, so each corner is a circular arc. This order differs from the
        // parameter order of read.
        drawable.setCornerRadii(new float[]{
                topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft
        });
        drawable.setColor(backgroundColor);
        drawable.setStroke(strokeWidth, strokeColor);
        view.setBackground(drawable);
        // Clipping to the outline keeps the content and children inside the rounded shape of the
        // background.
        view.setClipToOutline(true);
    }
}
