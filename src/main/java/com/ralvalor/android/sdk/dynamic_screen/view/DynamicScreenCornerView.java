/*
 * Draws a plain view whose rounded corners, fill and stroke are handled by a
 * DynamicScreenCornerBackground built around it. The constructor hands the view's styled
 * attributes to that helper, and every public setter forwards to it. The helper field is null only
 * while the View superclass constructor is still running.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.R;

/**
 * A plain view with rounded corners (ds_cornerViewAll or one radius per corner), a background color and a stroke.
 */
public class DynamicScreenCornerView extends View {

    private DynamicScreenCornerBackground cornerBackground;

    public DynamicScreenCornerView(Context context) {
        this(context, null);
    }

    public DynamicScreenCornerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicScreenCornerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created before the attributes are read and before any setter can run, since read and
        // every setter go through it. From here on setBackgroundColor no longer reaches the plain
        // View background.
        cornerBackground = new DynamicScreenCornerBackground(this);
        // No default style resource is passed, so values come only from the XML attributes and the
        // theme attribute named by defStyleAttr.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenCornerView, defStyleAttr, 0);
        // Reads from the array, so it must come before recycle below. The indices tell the helper
        // which attribute of the styleable feeds each radius, color and width.
        cornerBackground.read(array,
                R.styleable.DynamicScreenCornerView_ds_cornerViewAll,
                R.styleable.DynamicScreenCornerView_ds_cornerViewTopLeft,
                R.styleable.DynamicScreenCornerView_ds_cornerViewTopRight,
                R.styleable.DynamicScreenCornerView_ds_cornerViewBottomLeft,
                R.styleable.DynamicScreenCornerView_ds_cornerViewBottomRight,
                R.styleable.DynamicScreenCornerView_ds_cornerViewBackgroundColor,
                R.styleable.DynamicScreenCornerView_ds_cornerViewStrokeColor,
                R.styleable.DynamicScreenCornerView_ds_cornerViewStrokeWidth);
        array.recycle();
    }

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

    @Override
    public void setBackgroundColor(int color) {
        // Called by View during construction, before the corner background exists.
        if (cornerBackground == null) {
            super.setBackgroundColor(color);
        } else {
            cornerBackground.setBackgroundColor(color);
        }
    }

    public void setStrokeColor(int color) {
        cornerBackground.setStrokeColor(color);
    }

    public void setStrokeWidth(int width) {
        cornerBackground.setStrokeWidth(width);
    }
}
