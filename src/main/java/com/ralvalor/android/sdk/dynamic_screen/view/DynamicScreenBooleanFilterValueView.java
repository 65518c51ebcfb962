/*
 * Turns layout attributes into a BooleanValueFilter. The constructor reads ds_key and ds_value
 * once, and the setters may overwrite them later. getFilter builds a new filter from the current
 * pair on each call, so a change made after inflation shows up in the next filter built.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanValueFilter;
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter;

/**
 * Declares a filter on one user property: ds_key names it (premium, account_registered, ...) and
 * ds_value is val_true, val_false or val_any. Never drawn.
 */
public class DynamicScreenBooleanFilterValueView extends View implements DynamicScreenFilterView {

    /**
     * Stays BooleanValueFilter.invalidKey when neither ds_key nor setKey gives a key.
     */
    private String key = BooleanValueFilter.invalidKey;
    /**
     * Used when ds_value is absent from the layout.
     */
    private BooleanValueFilter.Value value = BooleanValueFilter.Value.TRUE;

    public DynamicScreenBooleanFilterValueView(Context context) {
        this(context, null);
    }

    public DynamicScreenBooleanFilterValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicScreenBooleanFilterValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // GONE keeps this marker view from taking any room among the views it is declared with.
        setVisibility(GONE);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenBooleanFilterValueView, defStyleAttr, 0);
        String keyAttr = array.getString(R.styleable.DynamicScreenBooleanFilterValueView_ds_key);
        if (keyAttr != null) {
            key = keyAttr;
        }
        // The hasValue check keeps TRUE when ds_value is absent, instead of passing the fallback 0
        // to fromIntAttrValue.
        if (array.hasValue(R.styleable.DynamicScreenBooleanFilterValueView_ds_value)) {
            value = BooleanValueFilter.fromIntAttrValue(array.getInt(R.styleable.DynamicScreenBooleanFilterValueView_ds_value, 0));
        }
        // Recycling must come after the last read from the array.
        array.recycle();
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(BooleanValueFilter.Value value) {
        this.value = value;
    }

    @Override
    public Filter getFilter() {
        // Nothing is cached, so each call yields a new filter object.
        return new BooleanValueFilter(key, value);
    }
}
