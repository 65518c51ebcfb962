/*
 * Arranges children as a LinearLayout, in a row or a column, behind a rounded background with a
 * fill and a stroke. The shape's values are kept by a DynamicScreenCornerBackground tied to this
 * view. The constructor loads them from the ds_cornerLinearLayout attributes, and each setter
 * forwards one change. After every change the drawable is rebuilt, set as the background, and the
 * children are clipped to its rounded outline.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralvalor.android.sdk.dynamic_screen.R;

/**
 * A linear layout with rounded corners (ds_cornerLinearLayoutAll or one radius per corner), a background color and a stroke.
 */
public class DynamicScreenCornerLinearLayout extends LinearLayout {

    /**
     * The owner of all corner, color and stroke values; every public setter forwards to it.
     */
    private DynamicScreenCornerBackground cornerBackground;

    public DynamicScreenCornerLinearLayout(Context context) {
        this(context, null);
    }

    public DynamicScreenCornerLinearLayout(Context context, AttributeSet attrs) {
        // With 0 as defStyleAttr, only the XML attributes and the theme supply values.
        this(context, attrs, 0);
    }

    public DynamicScreenCornerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created before read, since read applies the background to this view at once.
        cornerBackground = new DynamicScreenCornerBackground(this);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenCornerLinearLayout, defStyleAttr, 0);
        cornerBackground.read(array,
                R.styleable.DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutAll,
                R.styleable.DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutTopLeft,
                R.styleable.DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutTopRight,
                R.styleable.DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutBottomLeft,
                R.styleable.DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutBottomRight,
                R.styleable.DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutBackgroundColor,
                R.styleable.DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutStrokeColor,
                R.styleable.DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutStrokeWidth);
        // Recycled once read has taken every value it needs.
        array.recycle();
    }

    /**
     * One radius in pixels for all four corners; any earlier per-corner radius is lost.
     */
    public void setCorner(int corner) {
        cornerBackground.setCorner(corner);
    }

    /**
     * Changes one corner and keeps the other three radii.
     */
    public void setCornerTopLeft(int corner) {
        cornerBackground.setCornerTopLeft(corner);
    }

    public void setCornerTopRight(int corner) {
        cornerBackground.setCornerTopRight(corner);
    }

    public void setCornerBottomLeft(int corner) {
        cornerBackground.setCornerBottomLeft(corner);
    }

    public void setCornerBottomRight(int corner) {
        cornerBackground.setCornerBottomRight(corner);
    }

    /**
     * Only the fill color changes; the stroke and the radii are kept.
     */
    public void setBgColor(int color) {
        cornerBackground.setBackgroundColor(color);
    }

    public void setStrokeColor(int color) {
        cornerBackground.setStrokeColor(color);
    }

    /**
     * Width in pixels; 0 removes the stroke.
     */
    public void setStrokeWidth(int width) {
        cornerBackground.setStrokeWidth(width);
    }
}
