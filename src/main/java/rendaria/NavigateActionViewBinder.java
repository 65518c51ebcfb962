/*
 * Applies XML attributes to DynamicScreenNavigateActionView. canBind accepts only that type.
 * bindAttribute sets the navigation target from either of two attribute names and the target
 * resource id from app:ds_target, returning true for those three and false otherwise.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenNavigateActionView;

public final class NavigateActionViewBinder implements ViewAttributeBinder<DynamicScreenNavigateActionView> {

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenNavigateActionView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenNavigateActionView view, String attribute, String attributeValue) {
        Context context = view.getContext();
        boolean returnValue = true;

        switch (attribute) {
            // Both names fall through to one setter, so a value given under either name is passed
            // through getStringValue and becomes the navigation target; when both appear, the
            // later call wins.
            case "app:ds_navigateActionScreenName":
            case "app:ds_navigateActionNavigationTarget":
                view.setNavigationTarget(AttributeParser.getStringValue(context, attributeValue));
                break;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, attributeValue));
                break;
            // Unknown names return false and leave the view as it was.
            default:
                returnValue = false;
        }

        return returnValue;
    }

}
