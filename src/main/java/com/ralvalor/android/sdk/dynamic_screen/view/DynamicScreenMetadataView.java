package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;

import rendaria.DebugViewColorizer;

/**
 * The view with id ds_metadata_id that every remote page holds: its children are the action views
 * of the page. It is never drawn. With ds_metadataHighlightViews, the views of the page are
 * colorized by kind once it is attached, to check a layout.
 */
public class DynamicScreenMetadataView extends ViewGroup {

    private boolean highlightViews;

    public DynamicScreenMetadataView(Context context) {
        this(context, null);
    }

    public DynamicScreenMetadataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicScreenMetadataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenMetadataView, defStyleAttr, 0);
        highlightViews = array.getBoolean(R.styleable.DynamicScreenMetadataView_ds_metadataHighlightViews, false);
        array.recycle();
    }

    public void setHighlightViews(boolean highlightViews) {
        this.highlightViews = highlightViews;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View parent = (View) getParent();
        if (highlightViews && parent instanceof ViewGroup) {
            DebugViewColorizer.INSTANCE.colorizeViewTree((ViewGroup) parent);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children only describe actions and are never laid out.
    }
}
