package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.filter.OrFilter;
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter;

import rendaria.FilterCollector;

/**
 * Declares the filter that holds when any of its child filter views hold. Never drawn.
 */
public class DynamicScreenOrFilterView extends ViewGroup implements DynamicScreenFilterView {

    public DynamicScreenOrFilterView(Context context) {
        this(context, null);
    }

    public DynamicScreenOrFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicScreenOrFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
    }

    @Override
    public Filter getFilter() {
        return new OrFilter(FilterCollector.collectFilters(this));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children only describe filters and are never laid out.
    }
}
