package com.ralvalor.android.sdk.dynamic_screen.view;

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter;

/**
 * A view of a remote layout that declares a filter instead of drawing anything.
 */
public interface DynamicScreenFilterView {

    Filter getFilter();
}
