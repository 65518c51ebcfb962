/*
 * A text view whose background is a rounded drawable with a fill and a stroke, managed by a
 * DynamicScreenCornerBackground bound to this view. The constructor loads the ds_cornerTextView
 * attributes into that helper after the text view has set itself up. Each setter changes one
 * value, and the drawable is rebuilt and set again. The text is clipped to the rounded outline.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

import com.ralvalor.android.sdk.dynamic_screen.R;

/**
 * A text view with rounded corners (ds_cornerTextViewAll or one radius per corner), a background color and a stroke.
 */
public class DynamicScreenCornerTextView extends AppCompatTextView {

    /**
     * Holds the radii, colors and stroke; all setters go through it.
     */
    private DynamicScreenCornerBackground cornerBackground;

    public DynamicScreenCornerTextView(Context context) {
        this(context, null);
    }

    public DynamicScreenCornerTextView(Context context, AttributeSet attrs) {
        // Passes the platform textViewStyle as defStyleAttr, so the theme's text view style
        // applies, unlike the 0 used by the corner layouts.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DynamicScreenCornerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created after super, so the rounded drawable replaces any background the text view style
        // set.
        cornerBackground = new DynamicScreenCornerBackground(this);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenCornerTextView, defStyleAttr, 0);
        // The same defStyleAttr is used for these attributes, so a style may also give the corner
        // values.
        cornerBackground.read(array,
                R.styleable.DynamicScreenCornerTextView_ds_cornerTextViewAll,
                R.styleable.DynamicScreenCornerTextView_ds_cornerTextViewTopLeft,
                R.styleable.DynamicScreenCornerTextView_ds_cornerTextViewTopRight,
                R.styleable.DynamicScreenCornerTextView_ds_cornerTextViewBottomLeft,
                R.styleable.DynamicScreenCornerTextView_ds_cornerTextViewBottomRight,
                R.styleable.DynamicScreenCornerTextView_ds_cornerTextViewBackgroundColor,
                R.styleable.DynamicScreenCornerTextView_ds_cornerTextViewStrokeColor,
                R.styleable.DynamicScreenCornerTextView_ds_cornerTextViewStrokeWidth);
        // Recycled after the last read.
        array.recycle();
    }

    /**
     * Sets every corner to this radius in pixels, replacing per-corner values.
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
     * Changes the fill behind the text; the radii and the stroke are kept.
     */
    public void setBgColor(int color) {
        cornerBackground.setBackgroundColor(color);
    }

    public void setStrokeColor(int color) {
        cornerBackground.setStrokeColor(color);
    }

    /**
     * Stroke width in pixels; 0 draws none.
     */
    public void setStrokeWidth(int width) {
        cornerBackground.setStrokeWidth(width);
    }
}
