/*
 * An AppCompatImageView that draws a foreground drawable over its image, taken from a resource
 * attribute at construction or set later by resource id.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.ralvalor.android.sdk.dynamic_screen.R;

/**
 * An image view with a foreground drawable given by ds_foregroundImageViewForeground.
 */
public class DynamicScreenForegroundImageView extends AppCompatImageView {

    public DynamicScreenForegroundImageView(Context context) {
        this(context, null);
    }

    public DynamicScreenForegroundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicScreenForegroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenForegroundImageView, defStyleAttr, 0);
        int foregroundResId = array.getResourceId(R.styleable.DynamicScreenForegroundImageView_ds_foregroundImageViewForeground, 0);
        array.recycle();
        // getResourceId returns 0 when the attribute is absent, so the foreground is only replaced
        // when one was given.
        if (foregroundResId != 0) {
            setForegroundResource(foregroundResId);
        }
    }

    public void setForegroundResource(int foregroundResId) {
        // The drawable is looked up through the view's context, so theme attributes it refers to
        // resolve against this view's theme.
        setForeground(ContextCompat.getDrawable(getContext(), foregroundResId));
    }
}
