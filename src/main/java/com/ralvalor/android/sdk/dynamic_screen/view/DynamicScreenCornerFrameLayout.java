/*
 * Lays out children as a FrameLayout while drawing a rounded, stroked background. All of the
 * shape's state lives in a DynamicScreenCornerBackground bound to this view. The constructor fills
 * it from the ds_cornerFrameLayout attributes, and each public setter updates it. Every setter
 * call rebuilds the drawable and sets it on the view again, and children are clipped to the
 * rounded outline.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralvalor.android.sdk.dynamic_screen.R;

/**
 * A frame layout with rounded corners (ds_cornerFrameLayoutAll or one radius per corner), a background color and a stroke.
 */
public class DynamicScreenCornerFrameLayout extends FrameLayout {

    /**
     * Created in the constructor before any attribute is read. Every setter below goes through it.
     */
    private DynamicScreenCornerBackground cornerBackground;

    public DynamicScreenCornerFrameLayout(Context context) {
        this(context, null);
    }

    public DynamicScreenCornerFrameLayout(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so no default style attribute is looked up.
        this(context, attrs, 0);
    }

    public DynamicScreenCornerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must exist before read is called, because read ends by setting the background on this
        // view.
        cornerBackground = new DynamicScreenCornerBackground(this);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenCornerFrameLayout, defStyleAttr, 0);
        cornerBackground.read(array,
                R.styleable.DynamicScreenCornerFrameLayout_ds_cornerFrameLayoutAll,
                R.styleable.DynamicScreenCornerFrameLayout_ds_cornerFrameLayoutTopLeft,
                R.styleable.DynamicScreenCornerFrameLayout_ds_cornerFrameLayoutTopRight,
                R.styleable.DynamicScreenCornerFrameLayout_ds_cornerFrameLayoutBottomLeft,
                R.styleable.DynamicScreenCornerFrameLayout_ds_cornerFrameLayoutBottomRight,
                R.styleable.DynamicScreenCornerFrameLayout_ds_cornerFrameLayoutBackgroundColor,
                R.styleable.DynamicScreenCornerFrameLayout_ds_cornerFrameLayoutStrokeColor,
                R.styleable.DynamicScreenCornerFrameLayout_ds_cornerFrameLayoutStrokeWidth);
        // The array is not used after read, so it is recycled here.
        array.recycle();
    }

    /**
     * Sets all four radii, in pixels, overriding any per-corner value set before.
     */
    public void setCorner(int corner) {
        cornerBackground.setCorner(corner);
    }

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
     * Changes only the fill color; the radii and the stroke stay as they are.
     */
    public void setBgColor(int color) {
        cornerBackground.setBackgroundColor(color);
    }

    public void setStrokeColor(int color) {
        cornerBackground.setStrokeColor(color);
    }

    /**
     * Width in pixels; 0 draws no stroke.
     */
    public void setStrokeWidth(int width) {
        cornerBackground.setStrokeWidth(width);
    }
}
