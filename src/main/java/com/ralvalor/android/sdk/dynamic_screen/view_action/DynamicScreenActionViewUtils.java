/*
 * Helpers that scan the direct children of an action view group. One copies the children in order,
 * one collects the actions of the nested action views, and one picks the filter of the first
 * filter view. The action views in this package call getChildViews once and pass that same list to
 * the other two.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanConstFilter;
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter;
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenFilterView;

import java.util.ArrayList;
import java.util.List;

/*package*/ final class DynamicScreenActionViewUtils {
    /*package*/ static final String termsAcceptanceCheckboxInverseKey = "ds_termsAcceptanceCheckboxInverse";
    /*package*/ static final String termsAcceptanceCheckboxKey = "ds_termsAcceptanceCheckbox";
    /*package*/ static final String targetKey = "ds_target";

    /**
     * Copies only the direct children, in index order, and does not descend into grandchildren. An
     * empty group gives an empty list.
     */
    public static List<View> getChildViews(ViewGroup viewGroup) {
        ArrayList<View> childViews = new ArrayList<>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            childViews.add(view);
        }
        return childViews;
    }

    /**
     * Only the first filter child counts. With none, it returns a BooleanConstFilter built with
     * true rather than null.
     */
    public static Filter findFilter(List<View> views) {
        for (View view : views) {
            if (view instanceof DynamicScreenFilterView) {
                return ((DynamicScreenFilterView) view).getFilter();
            }
        }
        return new BooleanConstFilter(true);
    }

    private DynamicScreenActionViewUtils() {}

    /**
     * Non-action children are skipped, and the actions keep the order of their views among the
     * children.
     */
    public static List<Action> getActions(List<View> views) {
        ArrayList<Action> actions = new ArrayList<>();
        for (View view : views) {
            if (view instanceof DynamicScreenActionView) {
                actions.add(((DynamicScreenActionView) view).getAction());
            }
        }
        return actions;
    }
}
