/*
 * Binds the app:ds_ attributes of a permission action view, reading each value through
 * AttributeParser against the view's context; the app: prefix is the one that AttributeProcessor
 * gives to names outside the framework namespace.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenPermissionActionView;

public final class RequestPermissionActionViewBinder implements ViewAttributeBinder<DynamicScreenPermissionActionView> {

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenPermissionActionView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenPermissionActionView view, String attribute, String attributeValue) {
        Context context = view.getContext();
        // Returning true takes the attribute, so no later binder sees it; any other name returns
        // false and passes to the next binder.
        switch (attribute) {
            case "app:ds_target":
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, attributeValue));
                return true;
            // A comma-separated list of Android permission names.
            case "app:ds_permissionNames":
                view.setPermissionNames(AttributeParser.getStringValue(context, attributeValue));
                return true;
            case "app:ds_permissionExecuteNextActionsCondition":
                view.setExecuteNextActionsCondition(AttributeParser.getStringValue(context, attributeValue));
                return true;
            default:
                return false;
        }
    }
}
