/*
 * Gathers the filters held by the direct children of a view group, in child order. Each child must
 * be a boolean-value, OR or AND filter view; its filter is read and appended, and any other child
 * type aborts with an exception. Grandchildren are not visited here, and an empty group yields an
 * empty list.
 */
package rendaria;

import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter;
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenAndFilterView;
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenBooleanFilterValueView;
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenOrFilterView;

import java.util.ArrayList;
import java.util.List;

public final class FilterCollector {

    /**
     * The private constructor keeps other classes from creating instances.
     */
    private FilterCollector() {

    }

    public static List<Filter> collectFilters(final ViewGroup groupView) {
        final int childCount = groupView.getChildCount();

        Filter filter;
        ArrayList<Filter> filters = new ArrayList<>();
        for (int i = 0; i < childCount; ++i) {
            final View child = groupView.getChildAt(i);

            if (child instanceof DynamicScreenBooleanFilterValueView) {
                filter = ((DynamicScreenBooleanFilterValueView) child).getFilter();
            } else if (child instanceof DynamicScreenOrFilterView) {
                filter = ((DynamicScreenOrFilterView) child).getFilter();
            } else if (child instanceof DynamicScreenAndFilterView) {
                filter = ((DynamicScreenAndFilterView) child).getFilter();
            } else {
                // A single unsupported child fails the whole call; no partial list is returned.
                throw new IllegalStateException("Unsupported child. Found: " + child);
            }

            filters.add(filter);
        }

        return filters;
    }
}
