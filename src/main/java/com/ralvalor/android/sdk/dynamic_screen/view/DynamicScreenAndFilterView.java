package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.filter.AndFilter;
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter;

import rendaria.FilterCollector;

/**
 * Declares the filter that holds when all of its child filter views hold. Never drawn.
 */
public class DynamicScreenAndFilterView extends ViewGroup implements DynamicScreenFilterView {

    public DynamicScreenAndFilterView(Context context) {
        this(context, null);
    }

    public DynamicScreenAndFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicScreenAndFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
    }

    @Override
    public Filter getFilter() {
        return new AndFilter(FilterCollector.collectFilters(this));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children only describe filters and are never laid out.
    }
}
