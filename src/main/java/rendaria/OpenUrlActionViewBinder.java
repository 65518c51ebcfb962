/*
 * Applies XML attributes to DynamicScreenOpenUrlActionView. canBind accepts only that type.
 * bindAttribute stores the URL from app:ds_openUrlActionUrl, read through
 * AttributeParser.getStringValue, and the target resource id from app:ds_target, returning true
 * for either attribute.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenOpenUrlActionView;

public final class OpenUrlActionViewBinder implements ViewAttributeBinder<DynamicScreenOpenUrlActionView> {

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenOpenUrlActionView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenOpenUrlActionView view, String attribute, String attributeValue) {
        Context context = view.getContext();
        boolean returnValue = true;

        // Exact, case-sensitive string match; a null attribute name throws NullPointerException.
        switch (attribute) {
            case "app:ds_openUrlActionUrl":
                view.setUrl(AttributeParser.getStringValue(context, attributeValue));
                break;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, attributeValue));
                break;
            // Any other name returns false and leaves the view unchanged.
            default:
                returnValue = false;
        }

        return returnValue;
    }

}
