/*
 * Binds two attributes onto a boolean filter value view and returns true for each name it handles,
 * so callers can tell consumed attributes from ignored ones. The value attribute is first read as
 * a string, then interpreted either as an integer or as text.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanValueFilter;
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenBooleanFilterValueView;

public final class BooleanFilterValueViewHandler implements ViewAttributeBinder<DynamicScreenBooleanFilterValueView> {

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenBooleanFilterValueView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenBooleanFilterValueView view, String attrName, String attrValue) {
        Context context = view.getContext();
        switch (attrName) {
            case "app:ds_value":
                String value = AttributeParser.getStringValue(context, attrValue);
                int intValue;
                try {
                    // Numeric text such as "1" takes the integer path. Anything parseInt rejects,
                    // such as "true" or a null value, throws NumberFormatException and falls
                    // through to the string factory below.
                    intValue = Integer.parseInt(value);
                    view.setValue(BooleanValueFilter.fromIntAttrValue(intValue));
                } catch (NumberFormatException e) {
                    view.setValue(BooleanValueFilter.fromStringAttrValue(value));
                }
                return true;

            case "app:ds_key":
                view.setKey(AttributeParser.getStringValue(context, attrValue));
                return true;
        }
        // Unrecognized attribute names return false instead of throwing.
        return false;
    }
}
